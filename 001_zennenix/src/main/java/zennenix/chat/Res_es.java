/*
 * Spanish text for the two chat messages, chosen for the es locale, with Res as the fallback.
 */
package zennenix.chat;

import java.util.ListResourceBundle;

public class Res_es extends ListResourceBundle {

    private static Object[][] contents = {
	{"Remote_Win_closed", "<<< La Ventana Remota se ha Cerrado! >>>"},
	{"communication_problem", ">>> ocurrió un problema de comunicación"}};
    
    public Object[][] getContents() {
	return contents;
    }
}
