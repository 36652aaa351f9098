/*
 * English ListResourceBundle that maps the graphical board's lookup keys to display text. These
 * include the colour-set, theme and speed dialog labels and the score, pip and move prompts of the
 * status panel. It is the base bundle that the locale bundles in this package fall back to.
 */
package zennenix.gboard;

import java.util.ListResourceBundle;

/**
 * English resource bundle for backgammon graphical board
 */
public class Res extends ListResourceBundle {
	
	/**
	 * Each row is a key and its English text; leading and trailing spaces are part of the value,
	 * so "Score: " can be followed directly by a number, as in "Score: 3".
	 */
	private static Object[][] contents = 
		new String[][] {
					{ "Adjust ColorSet", "Adjust Colour-Set: " },
					{ "Color", "Colour" },
					{ "Bitmap", "Bitmap" },
					{ "Background", "Background" },
					{ "Browse", "Browse" },
					{ "Board", "Board" },
					{ "Checker_Red", "Checker Red" },
					{ "Checker_Green", "Checker Green" },
					{ "Point_Red", "Point Red" },
					{ "Point_Green", "Point Green" },
					{ "OK", "  OK  " },
					{ "Cancel", "Cancel" },
					{ "Choose_Gif", "Choose Gif" },
					{ "Score", "Score: " },
					{ "ML", "  ML: " },
					{ "P", "  P:" },
					{ "T", " T:" },
					{ "to_move", " to move" },					
					{ "to_move_or_double", " to move or double" },
					{ "Zennenix_Select", "Select Color-Set" },
					{ "Select_a_ColorSet", "Select a ColorSet" },
					{ "Or_enter_a_new_name","Or enter a new name" },
					{ "Zennenix_Customize", "Customize Checker Speed" },
					{ "Movement", "Movement" },
					{ "Constant", "Constant" },
					{ "SelectTheme", "Select Theme" },
					{ "Select_a_Theme", "Select a Theme:"},
					{ "downloadMoreThemes", "Download more Themes..." },
					{ "preview", "Preview"},
					{ "showShadow", "Show Shadows"},
					{ "EPC"," EPC:"}
				};
	
	/**
	 * ListResourceBundle calls this to build its key lookup from the shared static table.
	 */
	@Override
	public Object[][] getContents() {
		return contents;
	}
}
