/*
 * Danish texts for the ok, BROWSER_ERR and upgrade keys of the Res bundles.
 */
package zennenix.hecke;

import java.util.ListResourceBundle;

public class Res_dk extends ListResourceBundle
{
  private static Object[][] contents =
  {
    { "ok", "OK" },
    { "BROWSER_ERR", "Starter Browser:|" },
    { "upgrade", "Opgrader" }
  };
  public Object[][] getContents()
  {
    return contents;
  }
}
