/*
 * Danish text for the two chat messages, chosen when the locale code is dk, with Res as the
 * fallback.
 */
package zennenix.chat;

import java.util.ListResourceBundle;

public class Res_dk extends ListResourceBundle {

    private static Object[][] contents = {
	{"Remote_Win_closed", "<<< Fjern-vindue blev lukket! >>>"},
	{"communication_problem", ">>> der opstod kommunikationsproblemer"}};
    
    public Object[][] getContents() {
	return contents;
    }
}
