/*
 * Polish text for the two chat messages, chosen for the pl locale, with Res as the fallback.
 */
package zennenix.chat;

import java.util.ListResourceBundle;

public class Res_pl extends ListResourceBundle {

    private static Object[][] contents = {
	{"Remote_Win_closed", "<<< Zdalne okno zostało zamknięte! >>>"},
	{"communication_problem", ">>> Wystąpił problem z połączeniem!"}};
    
    public Object[][] getContents() {
	return contents;
    }
}
