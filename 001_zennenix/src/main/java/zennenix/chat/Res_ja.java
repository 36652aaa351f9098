/*
 * Japanese text for the two chat messages, chosen for the ja locale, with Res as the fallback.
 */
package zennenix.chat;

import java.util.ListResourceBundle;

public class Res_ja extends ListResourceBundle {

    private static Object[][] contents = {
	{"Remote_Win_closed",
	 "<<< リモートのウィンドウが閉じられました! >>>"},
	{"communication_problem",
	 ">>> 通信の問題が起きました!"}};
    
    public Object[][] getContents() {
	return contents;
    }

}
