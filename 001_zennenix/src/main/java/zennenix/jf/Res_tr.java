/*
 * Turkish variant of the Res bundle for the tr locale; one letter of its text is written as a
 * Unicode escape.
 */
package zennenix.jf;

import java.util.ListResourceBundle;

/**
 * Error- and info-messages.
 *
 */
public class Res_tr extends ListResourceBundle
{

	private static Object[][] contents = new String[][] {
		{ "Save_Position_for", "Pozisyonu Pos dosyas\u0131 olarak kaydet" }, // NO I18N
		};

	public Object[][] getContents() {
		return contents;
	}

}
