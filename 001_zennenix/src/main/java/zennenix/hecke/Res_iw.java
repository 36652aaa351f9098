/*
 * Hebrew texts for the ok, BROWSER_ERR and upgrade keys of the Res bundles.
 */
package zennenix.hecke;

import java.util.ListResourceBundle;

public class Res_iw extends ListResourceBundle
{
  private static Object[][] contents =
  {
    { "ok", "OK" },
    { "BROWSER_ERR", "מריץ דפדפן:|" },
    { "upgrade", "שדרג" }
  };
  public Object[][] getContents()
  {
    return contents;
  }
}
