/*
 * Polish labels for the board's dialogs and status line, picked by ResourceBundle.getBundle for
 * zennenix.gboard.Res with a locale whose language is pl.
 */
package zennenix.gboard;

import java.util.ListResourceBundle;

public class Res_pl extends ListResourceBundle {
	
	/**
	 * Keys are case-sensitive and matched exactly, so "SelectTheme" and "Select_a_Theme" are
	 * separate entries, each with its own text.
	 */
	private static Object[][] entries = new String[][] {

		{ "Adjust ColorSet", "Dostosuj zestaw kolorów: " },
		{ "Color", "Kolor" },
		{ "Bitmap", "Bitmapa" },
		{ "Background", "Tło" },
		{ "Browse", "Przeglądaj" },
		{ "Board", "Plansza" },
		{ "Checker_Red", "Czerwony pion" },
		{ "Checker_Green", "Zielony pion" },
		{ "Point_Red", "Czerwony punkt" },
		{ "Point_Green", "Zielony punkt" },
		{ "OK", "  OK  " },
		{ "Cancel", "Anuluj" },
		{ "Choose_Gif", "Wybierz obraz Gif" },
		{ "Score", "Wynik: " },
		{ "ML", "  DM: "},
		{ "P", "  P:"},
		{ "T", " T:"},
		{ "to_move", " - ruch pionów"},
		{ "to_move_or_double", " - ruch pionów lub podwojenie"},
		{ "Zennenix_Select", "Wybierz zestaw kolorów" },
		{ "Select_a_ColorSet", "Wybierz zestaw kolorów" },	
		{ "Or_enter_a_new_name", "Lub wprowadź nową nazwę" },
		{ "Zennenix_Customize", "Dostosuj prędkość pionów" },
		{ "Movement", "Ruch" },
		{ "Constant", "Stały" },
		{ "SelectTheme", "Wybierz temat" },
		{ "Select_a_Theme", "Wybierz temat:" },
		{ "downloadMoreThemes", "Pobierz więcej tematów..." },
		{ "preview", "Podgląd" }
       };

    /**
     * A key not listed here is looked up in the parent bundle before getString gives up with
     * MissingResourceException.
     */
    @Override
    public Object[][] getContents() { return entries; }
}
