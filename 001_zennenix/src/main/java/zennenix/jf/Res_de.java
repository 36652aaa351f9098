/*
 * German variant of the Res bundle; ResourceBundle picks it for the de locale and falls back to
 * Res for other keys.
 */
package zennenix.jf;

import java.util.ListResourceBundle;

/*
 * Res_de
 *
 */

/**
 * Error- and info-messages.
 *
 */
public class Res_de extends ListResourceBundle
{
        private static Object[][] contents = new String[][]
   {
     {"Save_Position_for", "Speichere Position als Pos-Datei"}, //NO I18N
   };
        public Object[][] getContents() {
                return contents;
        }
}
