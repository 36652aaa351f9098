/*
 * Italian labels for the board's dialogs and status line, selected by ResourceBundle.getBundle for
 * the base name zennenix.gboard.Res and a locale whose language is it.
 */
package zennenix.gboard;

import java.util.ListResourceBundle;

public class Res_it extends ListResourceBundle {
	
	/**
	 * The array is created as String[][] though it is typed Object[][], so storing a non-String
	 * element into it throws ArrayStoreException.
	 */
	private static Object[][] entries = new String[][] {

		{ "Adjust ColorSet", "Regolazione set di colori: " },
		{ "Color", "Colore" },
		{ "Bitmap", "Bitmap" },
		{ "Background", "Sottofondo" },
		{ "Browse", "Sfoglia" },
		{ "Board", "Tavola" },
		{ "Checker_Red", "Pedina rossa" },
		{ "Checker_Green", "Pedina verde" },
		{ "Point_Red", "Casella rossa" },
		{ "Point_Green", "Casella verde" },
		{ "OK", "  OK  " },
		{ "Cancel", "Annulla" },
		{ "Choose_Gif", "Scegli Gif" },
		{ "Score", "Punteggio: " },
		{ "ML", "  LP: "},
		{ "P", "  Pip:"},
		{ "T", " Thorpe:"},
		{ "to_move", " deve muovere"},
		{ "to_move_or_double", " deve muovere o raddoppiare"},
		{ "Zennenix_Select", "Selezione set di colori" },
		{ "Select_a_ColorSet", "Selezionare set di colori" },	
		{ "Or_enter_a_new_name", "oppure immettere nuovo nome" },
		{ "Zennenix_Customize", "Regolazione velocità pedine" },
		{ "Movement", "Movimento" },
		{ "Constant", "Costante" },
		{ "SelectTheme", "Selezione tema" },
		{ "Select_a_Theme", "Seleziona un tema:" },
		{ "downloadMoreThemes", "Scarica temi aggiuntivi..." },
		{ "preview", "Anteprima" }
       };

    /**
     * A key absent here is looked up in the parent bundle, and if no bundle has it, getString
     * throws MissingResourceException.
     */
    @Override
    public Object[][] getContents() { return entries; }
}
