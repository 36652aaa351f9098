/*
 * Spanish texts for the ok, BROWSER_ERR and upgrade keys of the Res bundle family.
 */
package zennenix.hecke;

import java.util.ListResourceBundle;

public class Res_es extends ListResourceBundle
{
  private static Object[][] contents =
  {
    { "ok", "OK" },
    { "BROWSER_ERR", "Lanzando Navegador:|" },
    { "upgrade", "Actualizar" }
  };
  public Object[][] getContents()
  {
    return contents;
  }
}
