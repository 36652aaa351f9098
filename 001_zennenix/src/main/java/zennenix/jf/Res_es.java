/*
 * Spanish variant of the Res bundle with the Save_Position_for key; its accented letter is a
 * Unicode escape.
 */
package zennenix.jf;

import java.util.ListResourceBundle;

/*
 * Res_es
 *
 */

public class Res_es extends ListResourceBundle
{
  private static Object[][] contents = new String[][]
  {
    {"Save_Position_for", "Guardar Posici\u00f3n en Archivo en Formato Pos"}, //NO I18N
  };
  public Object[][] getContents() {
    return contents;
  }
}
