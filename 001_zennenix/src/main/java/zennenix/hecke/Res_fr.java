/*
 * French texts for the ok, BROWSER_ERR and upgrade keys of the Res bundle family.
 */
package zennenix.hecke;

import java.util.ListResourceBundle;

public class Res_fr extends ListResourceBundle
{
  private static Object[][] contents =
  {
    { "ok", "OK" },
    { "BROWSER_ERR", "Démarrage du Browser:|" },
    { "upgrade", "mettre à jour" }
  };
  public Object[][] getContents()
  {
    return contents;
  }
}
