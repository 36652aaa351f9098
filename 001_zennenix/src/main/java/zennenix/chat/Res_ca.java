/*
 * Catalan text for the two chat messages, which ResourceBundle picks for the ca locale and backs
 * with the default Res bundle.
 */
package zennenix.chat;

import java.util.ListResourceBundle;

public class Res_ca extends ListResourceBundle {

    private static Object[][] contents = {
	{"Remote_Win_closed", "<<< S'ha tancat la Finestra Remota! >>>"},
	{"communication_problem", ">>> hi ha hagut un problema de comunicació"}};

    public Object[][] getContents() {
	return contents;
    }
    
}
