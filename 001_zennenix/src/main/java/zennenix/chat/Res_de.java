/*
 * German text for the two chat messages, which ResourceBundle picks for the de locale and backs
 * with the default Res bundle.
 */
package zennenix.chat;

import java.util.ListResourceBundle;

public class Res_de extends ListResourceBundle {

    private static Object[][] contents = {
	{"Remote_Win_closed", "<<< Das entfernte Fenster wurde geschlossen! >>>"},
	{"communication_problem", ">>> Ein Kommunikationsproblem ist aufgetreten"}};
    
    public Object[][] getContents() {
	return contents;
    }
}
