/*
 * Turkish text for the two chat messages, chosen for the tr locale, with Res as the fallback.
 */
package zennenix.chat;

import java.util.ListResourceBundle;

public class Res_tr extends ListResourceBundle {

    private static Object[][] contents = {
	{"Remote_Win_closed", "<<< Uzaktaki Pencere Kapandı! >>>"},
	{"communication_problem", ">>> iletişim problemi oluştu"}};
    
    public Object[][] getContents() {
	return contents;
    }
}
