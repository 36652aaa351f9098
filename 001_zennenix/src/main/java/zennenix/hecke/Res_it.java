/*
 * Italian texts for the ok, BROWSER_ERR and upgrade keys of the Res bundle family.
 */
package zennenix.hecke;

import java.util.ListResourceBundle;

public class Res_it extends ListResourceBundle
{
  private static Object[][] contents =
  {
    { "ok", "OK" },
    { "BROWSER_ERR", "Al lancio del Browser:|" },
    { "upgrade", "Aggiornare" }
  };
  public Object[][] getContents()
  {
    return contents;
  }
}
