/*
 * Hebrew text for the two chat messages, chosen for the iw locale code, with Res as the fallback.
 */
package zennenix.chat;

import java.util.ListResourceBundle;

public class Res_iw extends ListResourceBundle {

    private static Object[][] contents = {
	{"Remote_Win_closed", "<<< חלון מרוחק נסגר! >>>"},
	{"communication_problem", ">>> קרתה בעיית תקשורת"}};

    public Object[][] getContents() {
	return contents;
    }
}
