/*
 * French variant of the Res bundle, chosen for the fr locale; it defines only the
 * Save_Position_for key.
 */
package zennenix.jf;

import java.util.ListResourceBundle;

/*
 * Res_fr.java
 *
 */

/**
 * Error- and info-messages.
 *
 */
public class Res_fr extends ListResourceBundle
{
  private static Object[][] contents = new String[][]
  {
    {"Save_Position_for", "Enregistrement de la position en format Pos"}, //NO I18N
  };
  public Object[][] getContents() {
    return contents;
  }
}
