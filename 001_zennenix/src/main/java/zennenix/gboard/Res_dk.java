/*
 * Danish ListResourceBundle for the graphical board's dialog and status texts, using the same keys
 * as the English base bundle.
 */
package zennenix.gboard;

import java.util.ListResourceBundle;

/**
 * Danish resource bundle for backgammon graphical board
 */
public class Res_dk extends ListResourceBundle {
	
	/**
	 * The rows for SelectTheme, Select_a_Theme, showShadow and EPC are not here, so standard
	 * ResourceBundle lookup takes those texts from the English base bundle.
	 */
	private static Object[][] contents = 
		new String[][] {
					{ "Adjust ColorSet", "Tilpas farver: " },
					{ "Color", "Farver" },
					{ "Bitmap", "Billede" },
					{ "Background", "Baggrund" },
					{ "Browse", "Søg" },
					{ "Board", "Brædt" },
					{ "Checker_Red", "Røde brikker" },
					{ "Checker_Green", "Grønne brikker" },
					{ "Point_Red", "Rød spids" },
					{ "Point_Green", "Grøn spids" },
					{ "OK", "  OK  " },
					{ "Cancel", "Annuller" },
					{ "Choose_Gif", "Vælg Gif" },
					{ "Score", "Score: " },
					{ "ML", "  ML: " },
					{ "P", "  P:" },
					{ "T", " T:" },
					{ "to_move", " skal trække" },					
					{ "to_move_or_double", " skal trække eller dobble" },
					{ "Zennenix_Select", "Vælg farvesæt" },
					{ "Select_a_ColorSet", "Vælg et farvesæt" },
					{ "Or_enter_a_new_name","Eller indtast et nyt navn" },
					{ "Zennenix_Customize", "Tilpas brik-hastighed" },
					{ "Movement", "Bevægelse" },
					{ "Constant", "Konstant" },
					{"downloadMoreThemes", "Hent flere temaer..."},
					{"preview", "Visning"}
				};

	/**
	 * Returns the static table that ListResourceBundle turns into its key lookup.
	 */
	@Override
	public Object[][] getContents() {
		return contents;
	}
}
