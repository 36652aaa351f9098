/*
 * Japanese upgrade label; ok and BROWSER_ERR keep the English text of the default bundle.
 */
package zennenix.hecke;

import java.util.ListResourceBundle;

public class Res_ja extends ListResourceBundle
{
  private static Object[][] contents =
  {
    { "ok", "OK" },
    { "BROWSER_ERR", "Launching Browser:|" },
    { "upgrade", "アップグレード" }
  };
  public Object[][] getContents()
  {
    return contents;
  }
}
