/*
 * Swedish text for the two chat messages, chosen for the sv locale, with Res as the fallback.
 */
package zennenix.chat;

import java.util.ListResourceBundle;

public class Res_sv extends ListResourceBundle {

    private static Object[][] contents = {
	{"Remote_Win_closed", "<<< Fjärr-fönstret Stängdes! >>>"},
	{"communication_problem", ">>> kommunikationsproblem uppstod"}};
    
    public Object[][] getContents() {
	return contents;
    }
}
