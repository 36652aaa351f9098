/*
 * Swedish labels for the board's dialogs and status line, picked by ResourceBundle.getBundle for
 * zennenix.gboard.Res with a locale whose language is sv.
 */
package zennenix.gboard;

import java.util.ListResourceBundle;

public class Res_sv extends ListResourceBundle {
	
	/**
	 * Values carry the exact spacing that is shown, and the ML, P and T labels, for instance,
	 * begin with spaces that are returned as part of the text.
	 */
	private static Object[][] entries = new String[][] {

		{ "Adjust ColorSet", "Justera Färginställning: " },
		{ "Color", "Färg" },
		{ "Bitmap", "Bitmap" },
		{ "Background", "Bakgrund" },
		{ "Browse", "..." },
		{ "Board", "Bräde" },
		{ "Checker_Red", "Pjäs Röd" },
		{ "Checker_Green", "Pjäs Grön" },
		{ "Point_Red", "Tunga Röd" },
		{ "Point_Green", "Tunga Grön" },
		{ "OK", "  OK  " },
		{ "Cancel", "Avbryt" },
		{ "Choose_Gif", "Välj Gif" },
		{ "Score", "Poäng: " },
		{ "ML", "  ML: "},
		{ "P", "  P:"},
		{ "T", " T:"},
		{ "to_move", " att flytta"},
		{ "to_move_or_double", " att flytta eller dubbla"},
		{ "Zennenix_Select", "Välj Färginställning" },
		{ "Select_a_ColorSet", "Välj en Färginställning" },	
		{ "Or_enter_a_new_name", "Eller ange ett nytt namn" },
		{ "Zennenix_Customize", "Skräddarsy Pjäshastighet" },
		{ "Movement", "Förflyttning" },
		{ "Constant", "Konstant" },
		{ "SelectTheme", "Välj Tema" },
		{ "Select_a_Theme", "Välj ett Tema:" },
		{ "downloadMoreThemes", "Ladda ner fler Teman..." },
		{ "preview", "Förtitt" }
       };

    /**
     * ListResourceBundle turns these rows into a map on the first lookup, and a null key or value
     * among them makes that load throw NullPointerException.
     */
    @Override
    public Object[][] getContents() { return entries; }
}
