/*
 * The default bundle for the two chat messages, used when no locale-specific class matches and as
 * the fallback for missing keys.
 */
package zennenix.chat;

import java.util.ListResourceBundle;

public class Res extends ListResourceBundle {

    private static Object[][] contents = {
	{"Remote_Win_closed", "<<< The remote window was closed! >>>"},
	{"communication_problem", ">>> A communication problem occurred!"}};
    
    public Object[][] getContents() {
	return contents;
    }
    
}
