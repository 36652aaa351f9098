/*
 * Swedish texts for the ok, BROWSER_ERR and upgrade keys of the Res bundle family.
 */
package zennenix.hecke;

import java.util.ListResourceBundle;

public class Res_sv extends ListResourceBundle
{
  private static Object[][] contents =
  {
    { "ok", "OK" },
    { "BROWSER_ERR", "Startar Nätläsare:|" },
    { "upgrade", "Uppgradera" }
  };
  public Object[][] getContents()
  {
    return contents;
  }
}
