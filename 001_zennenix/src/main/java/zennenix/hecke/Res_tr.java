/*
 * Turkish ok and browser-launch texts; upgrade keeps the English label of the default bundle.
 */
package zennenix.hecke;

import java.util.ListResourceBundle;

public class Res_tr extends ListResourceBundle
{
  private static Object[][] contents =
  {
    { "ok", "Tamam" },
    { "BROWSER_ERR", "Tarayıcı Açılıyor:|" },
    { "upgrade", "Upgrade" }
  };
  public Object[][] getContents()
  {
    return contents;
  }
}
