/*
 * Dutch browser-launch text; ok and upgrade keep the same text as the default bundle.
 */
package zennenix.hecke;

import java.util.ListResourceBundle;

public class Res_nl extends ListResourceBundle
{
  private static Object[][] contents =
  {
    { "ok", "OK" },
    { "BROWSER_ERR", "Start browser:|" },
    { "upgrade", "Upgrade" }
  };
  public Object[][] getContents()
  {
    return contents;
  }
}
