/*
 * Chinese texts for the ok, BROWSER_ERR and upgrade keys of the Res bundles.
 */
package zennenix.hecke;

import java.util.ListResourceBundle;

public class Res_zh extends ListResourceBundle
{
  private static Object[][] contents =
  {
    { "ok", "同意" },
    { "BROWSER_ERR", "開啟瀏覽器出錯誤:|" },
    { "upgrade", "提高等級" }
  };
  public Object[][] getContents()
  {
    return contents;
  }
}
