/*
 * Italian text for the two chat messages, which ResourceBundle picks for the it locale and backs
 * with the default Res bundle.
 */
package zennenix.chat;

import java.util.ListResourceBundle;

public class Res_it extends ListResourceBundle {

    private static Object[][] contents = {
	{"Remote_Win_closed", "<<< La finestra remota è stata chiusa! >>>"},
	{"communication_problem", ">>> è avvenuto un problema di communicazione"}};
    
    public Object[][] getContents() {
	return contents;
    }
}
