/*
 * German texts for the ok, BROWSER_ERR and upgrade keys of the Res bundles.
 */
package zennenix.hecke;

import java.util.ListResourceBundle;

public class Res_de extends ListResourceBundle
{
  private static Object[][] contents =
  {
    { "ok", "OK" },
    { "BROWSER_ERR", "Start des Browser:|" },
    { "upgrade", "Upgrade" }
  };
  public Object[][] getContents()
  {
    return contents;
  }
}
