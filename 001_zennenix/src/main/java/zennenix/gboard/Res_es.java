/*
 * Spanish labels for the board's colour, theme and checker-speed dialogs and its status text.
 * ResourceBundle.getBundle picks this class when asked for the base name zennenix.gboard.Res with
 * a locale whose language is es.
 */
package zennenix.gboard;

import java.util.ListResourceBundle;

public class Res_es extends ListResourceBundle {
	
	/**
	 * Each row is {key, text}, and a key must match the caller's string exactly, spaces included,
	 * as in "Adjust ColorSet".
	 */
	private static Object[][] entries = new String[][] {

		{ "Adjust ColorSet", "Ajuste de Conjunto de Colores: " },
		{ "Color", "Color" },
		{ "Bitmap", "Mapa de Bits" },
		{ "Background", "Fondo" },
		{ "Browse", "Personalizar" },
		{ "Board", "Tablero" },
		{ "Checker_Red", "Ficha Roja" },
		{ "Checker_Green", "Fich Verde" },
		{ "Point_Red", "Pico Rojo" },
		{ "Point_Green", "Pico Verde" },
		{ "OK", "  OK  " },
		{ "Cancel", "Cancelar" },
		{ "Choose_Gif", "Elegir Gif" },
		{ "Score", "Puntuación: " },
		{ "ML", "  ML: "},
		{ "P", "  P:"},
		{ "T", " T:"},
		{ "to_move", " debe mover"},
		{ "to_move_or_double", " debe mover o doblar"},
		{ "Zennenix_Select", "Elegir Conjunto de Colores" },
		{ "Select_a_ColorSet", "Elíja un Conjunto de Colores " },	
		{ "Or_enter_a_new_name", "O proporcione un nevo nombre" },
		{ "Zennenix_Customize", "Personalizar Velocidad de Ficha" },
		{ "Movement", "Movimiento" },
		{ "Constant", "Constante" },
		{ "SelectTheme", "Elegir Tema" },
		{ "Select_a_Theme", "Elíja un Tema:" },
		{ "downloadMoreThemes", "Descargar Temas Adicionales..." },
		{ "preview", "Previsualización" }
       };

    /**
     * Returns the shared array itself, and ListResourceBundle reads it once, on the first lookup,
     * into its own map.
     */
    @Override
    public Object[][] getContents() { return entries; }
}
