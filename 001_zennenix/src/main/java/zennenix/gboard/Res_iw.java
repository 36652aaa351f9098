/*
 * Hebrew labels for the board's dialogs and status line, picked by ResourceBundle.getBundle for
 * zennenix.gboard.Res with a locale whose language code is iw, the code Java's Locale uses for
 * Hebrew.
 */
package zennenix.gboard;

import java.util.ListResourceBundle;

public class Res_iw extends ListResourceBundle {
	
	/**
	 * This table has no preview row, so a lookup of that key goes on to the parent bundle.
	 */
	private static Object[][] entries = new String[][] {

		{ "Adjust ColorSet", "כוון סט צבעים: " },
		{ "Color", "צבע" },
		{ "Bitmap", "Bitmap" },
		{ "Background", "רקע" },
		{ "Browse", "חפש" },
		{ "Board", "לוח" },
		{ "Checker_Red", "חייל אדום" },
		{ "Checker_Green", "חייל ירוק" },
		{ "Point_Red", "נקודה אדומה" },
		{ "Point_Green", "נקודה ירוקה" },
		{ "OK", "  OK  " },
		{ "Cancel", "ביטול" },
		{ "Choose_Gif", "בחר Gif" },
		{ "Score", "ניקוד: " },
		{ "ML", "  ML: "},
		{ "P", "  ש:"},
		{ "T", " מ:"},
		{ "to_move", " לזוז"},
		{ "to_move_or_double", " לזוז או להכפיל"},
		{ "Zennenix_Select", "בחר סט צבעים" },
		{ "Select_a_ColorSet", "בחר סט צבעים" },	
		{ "Or_enter_a_new_name", "או הכנס שם חדש" },
		{ "Zennenix_Customize", "התאם מהירות חייל" },
		{ "Movement", "תזוזה" },
		{ "Constant", "קבועה" },
		{ "SelectTheme", "בחר ערכת תצוגה" },
		{ "Select_a_Theme", "בחר ערכת תצוגה:" },
		{ "downloadMoreThemes", "הורד ערכות תצוגה נוספות..." }
       };

    @Override
    public Object[][] getContents() { return entries; }
}
