/*
 * French text for the two chat messages, which ResourceBundle picks for the fr locale and backs
 * with the default Res bundle.
 */
package zennenix.chat;

import java.util.ListResourceBundle;

public class Res_fr extends ListResourceBundle {

    private static Object[][] contents = {
	{"Remote_Win_closed", "<<< la fenêtre lointaine a été fermée! >>>"},
	{"communication_problem", ">>> il y a eu un problème de communication"}};
    
    public Object[][] getContents() {
	return contents;
    }
}
