/*
 * Turkish labels for the board's dialogs and status line, picked by ResourceBundle.getBundle for
 * zennenix.gboard.Res with a locale whose language is tr.
 */
package zennenix.gboard;

import java.util.ListResourceBundle;

public class Res_tr extends ListResourceBundle {
	
	/**
	 * The padding is part of the OK value, so the button label is "Tamam" with two spaces on each
	 * side.
	 */
	private static Object[][] entries = new String[][] {

		{ "Adjust ColorSet", "Renk Setini Ayarla: " },
		{ "Color", "Renk" },
		{ "Bitmap", "Bitmap" },
		{ "Background", "Arka Plan" },
		{ "Browse", "Tara" },
		{ "Board", "Tahta" },
		{ "Checker_Red", "Taş Kırmızı" },
		{ "Checker_Green", "Taş Yeşil" },
		{ "Point_Red", "Kırmızı Nokta" },
		{ "Point_Green", "Yeşil Nokta" },
		{ "OK", "  Tamam  " },
		{ "Cancel", "Vazgeç" },
		{ "Choose_Gif", "Gif Seç" },
		{ "Score", "Skor: " },
		{ "ML", "  ML: "},
		{ "P", "  P:"},
		{ "T", " T:"},
		{ "to_move", " oynamak zorunda"},
		{ "to_move_or_double", " oynamak ya da vido çekmek zorunda"},
		{ "Zennenix_Select", "Renk Seti Seç" },
		{ "Select_a_ColorSet", "Renk Seti Seç" },	
		{ "Or_enter_a_new_name", "Ya da yeni bir isim girin" },
		{ "Zennenix_Customize", "Taş Hızını Kişiselleştir" },
		{ "Movement", "Hareket" },
		{ "Constant", "Durağan" },
		{ "SelectTheme", "Tema Seçin" },
		{ "Select_a_Theme", "Bir Tema Seçin:" },
		{ "downloadMoreThemes", "Daha fazla tema indirin..." },
		{ "preview", "Önizleme" }
       };

    /**
     * Returns the array without copying it, so anything that alters the array before the bundle's
     * first lookup changes what lookups return.
     */
    @Override
    public Object[][] getContents() { return entries; }
}
