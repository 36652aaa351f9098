/*
 * German ListResourceBundle for the graphical board's dialog and status texts, using the same keys
 * as the English base bundle.
 */
package zennenix.gboard;

import java.util.ListResourceBundle;

/**
 * German resource bundle for backgammon graphical board
 */
public class Res_de extends ListResourceBundle {
	
	/**
	 * Has a row for each of the 31 keys of the English bundle, so no lookup falls back to it;
	 * short labels such as ML, P, T and EPC keep the English text and spacing.
	 */
	private static Object[][] contents = 
		new String[][] {
					{ "Adjust ColorSet", "Farbset einstellen: " },
					{ "Color", "Farbe" },
					{ "Bitmap", "Bitmap" },
					{ "Background", "Hintergrund" },
					{ "Browse", "Einstellen" },
					{ "Board", "Brett" },
					{ "Checker_Red", "Steine Rot" },
					{ "Checker_Green", "Steine Grün" },
					{ "Point_Red", "Zacken Rot" },
					{ "Point_Green", "Zacken Grün" },
					{ "OK", "  OK  " },
					{ "Cancel", "Abbruch" },
					{ "Choose_Gif", "Wähle Gif" },
					{ "Score", "Stand: " },
					{ "ML", "  ML: " },
					{ "P", "  P:" },
					{ "T", " T:" },
					{ "to_move", " am Zug" },					
					{ "to_move_or_double", " würfeln oder doppeln?" },
					{ "Zennenix_Select", "Auswahl Farb-Set" },
					{ "Select_a_ColorSet", "Wählen Sie ein Farb-Set" },
					{ "Or_enter_a_new_name","oder geben Sie einen neuen Namen ein" },
					{ "Zennenix_Customize", "Steingeschwindigkeit anpassen" },
					{ "Movement", "Bewegung" },
					{ "Constant", "Konstant" },
					{"SelectTheme", "Themenauswahl"},
					{"Select_a_Theme", "Wählen Sie ein Thema:"},
					{"downloadMoreThemes", "Weitere Themen herunterladen..."},
					{"preview", "Vorschau"},
					{"showShadow", "Zeige Schatten an"},
					{ "EPC"," EPC:"}
				};
	
	/**
	 * Returns the static table that ListResourceBundle turns into its key lookup for this locale.
	 */
	@Override
	public Object[][] getContents() {
		return contents;
	}
}
