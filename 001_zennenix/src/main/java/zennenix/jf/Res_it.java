/*
 * Italian variant of the Res bundle, chosen for the it locale; it defines only the
 * Save_Position_for key.
 */
package zennenix.jf;

import java.util.ListResourceBundle;

/*
 * Res_it.java
 *
 */

/**
 * Error- and info-messages.
 *
 */
public class Res_it extends ListResourceBundle
{
  private static Object[][] contents = new String[][]
  {
    {"Save_Position_for", "Salva posizione in formato Pos"}, //NO I18N
  };
  public Object[][] getContents() {
    return contents;
  }
}
