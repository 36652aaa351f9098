/*
 * Dutch text for the two chat messages, which ResourceBundle picks for the nl locale and backs
 * with the default Res bundle.
 */
package zennenix.chat;

import java.util.ListResourceBundle;

public class Res_nl extends ListResourceBundle {

    private static Object[][] contents = {
	{"Remote_Win_closed", "<<< Het 'remote' venster werd afgesloten! >>>"},
	{"communication_problem", ">>> Er is een communicatieprobleem opgetreden"}};
    
    public Object[][] getContents() {
	return contents;
    }
}
