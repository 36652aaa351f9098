/*
 * Variant of the Res bundle that ResourceBundle picks for the dk locale suffix; it holds only the
 * Save_Position_for key.
 */
package zennenix.jf;

import java.util.ListResourceBundle;

/*
 * Res_dk.java
 *
 */

/**
 * Error- and info-messages.
 *
 */
public class Res_dk extends ListResourceBundle
{
        private static Object[][] contents = new String[][]
   {
     {"Save_Position_for", "Gem position som Pos-Fil"}, //NO I18N
   };
        public Object[][] getContents() {
                return contents;
        }
}
