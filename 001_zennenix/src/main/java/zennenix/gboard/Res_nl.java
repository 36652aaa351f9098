/*
 * Dutch labels for the board's dialogs and status line, picked by ResourceBundle.getBundle for
 * zennenix.gboard.Res with a locale whose language is nl.
 */
package zennenix.gboard;

import java.util.ListResourceBundle;

public class Res_nl extends ListResourceBundle {
	
	/**
	 * In each {key, text} row the key is the lookup name and the text is what getString returns
	 * for it, so only the second column holds Dutch.
	 */
	private static Object[][] entries = new String[][] {

		{ "Adjust ColorSet", "Kleurenset aanpassen: " },
		{ "Color", "Kleur" },
		{ "Bitmap", "Bitmap" },
		{ "Background", "Achtergrond" },
		{ "Browse", "Instellen" },
		{ "Board", "Speelbord" },
		{ "Checker_Red", "Steen rood" },
		{ "Checker_Green", "Steen groen" },
		{ "Point_Red", "Punt rood" },
		{ "Point_Green", "Punt groen" },
		{ "OK", "  OK  " },
		{ "Cancel", "Annuleren" },
		{ "Choose_Gif", "Kies GIF" },
		{ "Score", "Score: " },
		{ "ML", "  ML: "},
		{ "P", "  P:"},
		{ "T", " T:"},
		{ "to_move", " aan zet"},
		{ "to_move_or_double", " zetten of verdubbelen?"},
		{ "Zennenix_Select", "Kleurenset kiezen" },
		{ "Select_a_ColorSet", "Kies een kleurenset" },	
		{ "Or_enter_a_new_name", "of voer een nieuwe naam in" },
		{ "Zennenix_Customize", "Steensnelheid aanpassen" },
		{ "Movement", "Beweging" },
		{ "Constant", "Constant" },
		{ "SelectTheme", "Kies Thema" },
		{ "Select_a_Theme", "Kies een Thema:" },
		{ "downloadMoreThemes", "Meer Thema's downloaden..." },
		{ "preview", "Voorinzage" }
       };

    /**
     * Returns the static array itself, so every instance of this class reads the same rows.
     */
    @Override
    public Object[][] getContents() { return entries; }
}
