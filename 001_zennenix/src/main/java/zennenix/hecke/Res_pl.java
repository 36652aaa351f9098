/*
 * Polish texts for the ok, BROWSER_ERR and upgrade keys of the Res bundle family.
 */
package zennenix.hecke;

import java.util.ListResourceBundle;

public class Res_pl extends ListResourceBundle
{
  private static Object[][] contents =
  {
    { "ok", "OK" },
    { "BROWSER_ERR", "Uruchamiam przeglądarkę:|" },
    { "upgrade", "Aktualizacja" }
  };
  public Object[][] getContents()
  {
    return contents;
  }
}
