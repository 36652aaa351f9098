/*
 * Japanese labels for the board's dialogs and status line, picked by ResourceBundle.getBundle for
 * zennenix.gboard.Res with a locale whose language is ja.
 */
package zennenix.gboard;

import java.util.ListResourceBundle;

public class Res_ja extends ListResourceBundle {
	
	/**
	 * Values such as " が動かす手番" begin with a space, and getString returns that space as part of the
	 * text.
	 */
	private static Object[][] entries = new String[][] {

		{ "Adjust ColorSet", "色の組み合わせの調整: " },
		{ "Color", "色" },
		{ "Bitmap", "ビットマップ" },
		{ "Background", "背景" },
		{ "Browse", "色の選択" },
		{ "Board", "ボード" },
		{ "Checker_Red", "赤のチェッカー" },
		{ "Checker_Green", "緑のチェッカー" },
		{ "Point_Red", "赤のポイント" },
		{ "Point_Green", "緑のポイント" },
		{ "OK", "  OK  " },
		{ "Cancel", "キャンセル" },
		{ "Choose_Gif", "Gifファイルの選択" },
		{ "Score", "スコア: " },
		{ "ML", "  マッチ長: "},
		{ "P", "  ピップ:"},
		{ "T", " ソープ:"},
		{ "to_move", " が動かす手番"},
		{ "to_move_or_double", " が動かすかダブルをする手番"},
		{ "Zennenix_Select", "色の組み合わせの選択" },
		{ "Select_a_ColorSet", "色の組み合わせの選択" },	
		{ "Or_enter_a_new_name", "あるいは、新しい名前を入力" },
		{ "Zennenix_Customize", "チェッカー速度の調整" },
		{ "Movement", "Movement" },
		{ "Constant", "Constant" },
		{ "SelectTheme", "テーマの選択" },
		{ "Select_a_Theme", "テーマの選択:" },
		{ "downloadMoreThemes", "テーマのダウンロード..." },
		{ "preview", "プレビュー" }
       };

    /**
     * ListResourceBundle calls this on the first lookup and copies the rows into its own map, so
     * changes to the array after that are not seen.
     */
    @Override
    public Object[][] getContents() { return entries; }
}
