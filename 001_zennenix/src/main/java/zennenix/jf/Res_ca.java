/*
 * Catalan variant of the Res bundle, giving the single Save_Position_for key for the ca locale.
 */
package zennenix.jf;

import java.util.ListResourceBundle;

/*
 * Res_ca
 *
 */

public class Res_ca extends ListResourceBundle
{
  private static Object[][] contents = new String[][]
  {
    {"Save_Position_for", "Guardar Posici\u00f3 en Fitxer de Format Pos"}, //NO I18N
  };
  public Object[][] getContents() {
    return contents;
  }
}
