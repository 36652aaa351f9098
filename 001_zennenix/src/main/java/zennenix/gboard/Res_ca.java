/*
 * Catalan ListResourceBundle for the graphical board's dialog and status texts, using the same
 * keys as the English base bundle.
 */
package zennenix.gboard;

import java.util.ListResourceBundle;

/**
 * Catalan resource bundle for backgammon graphical board
 */
public class Res_ca extends ListResourceBundle {
	
	/**
	 * The rows for preview, showShadow and EPC are not here, so standard ResourceBundle lookup
	 * resolves those keys through the English base bundle. The short labels ML and T keep the
	 * English text, while P becomes "Pips".
	 */
	private static Object[][] contents = 
		new String[][] {
					{ "Adjust ColorSet", "Ajustar Conjunt de Colors: " },
					{ "Color", "Color" },
					{ "Bitmap", "Mapa de Bits" },
					{ "Background", "Fons" },
					{ "Browse", "Personalitzar" },
					{ "Board", "Taulell" },
					{ "Checker_Red", "Peça Vermella" },
					{ "Checker_Green", "Peça Verda" },
					{ "Point_Red", "Punxa Vermella" },
					{ "Point_Green", "Punxa Verda" },
					{ "OK", "  OK  " },
					{ "Cancel", "Cancel·lar" },
					{ "Choose_Gif", "Sel·leccionar Gif" },
					{ "Score", "Puntuació: " },
					{ "ML", "  ML: " },
					{ "P", "  Pips:" },
					{ "T", " T:" },
					{ "to_move", " ha de moure" },					
					{ "to_move_or_double", " ha de moure o doblar" },
					{ "Zennenix_Select", "Sel·leccionar Conjunt de Colors" },
					{ "Select_a_ColorSet", "Sel·leccioneu un Conjunt de Colors " },
					{ "Or_enter_a_new_name","O bé proporcioneu un altre Nom" },
					{ "Zennenix_Customize", "Personalitzar la Velocitat de les Peces" },
					{ "Movement", "Movimient" },
					{ "Constant", "Constant" },
					{"SelectTheme", "Sel·leccionar Tema"},
					{"Select_a_Theme", "Sel·leccioneu un Tema:"},
					{"downloadMoreThemes", "Descarregar Temes Adicionals..."}
				};
	
	/**
	 * Returns the static table that ListResourceBundle turns into its key lookup for this locale.
	 */
	@Override
	public Object[][] getContents() {
		return contents;
	}
}
