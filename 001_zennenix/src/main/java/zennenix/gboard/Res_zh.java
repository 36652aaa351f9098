/*
 * Chinese labels for the board's dialogs and status line. ResourceBundle.getBundle picks this
 * class for zennenix.gboard.Res with any locale whose language is zh, such as zh_TW, when no class
 * for that country is found.
 */
package zennenix.gboard;

import java.util.ListResourceBundle;

public class Res_zh extends ListResourceBundle {
	
	/**
	 * Among these bundles only this table has an EPC row, so Chinese locales get that text from
	 * here while other locales look it up in their parent bundle.
	 */
	private static Object[][] entries = new String[][] {

		{ "Adjust ColorSet", "顏色組調整: " },
		{ "Color", "顏色" },
		{ "Bitmap", "點陣圖" },
		{ "Background", "背景" },
		{ "Browse", "瀏覽" },
		{ "Board", "棋盤" },
		{ "Checker_Red", "紅色棋子" },
		{ "Checker_Green", "綠色棋子" },
		{ "Point_Red", "紅色尖端" },
		{ "Point_Green", "綠色尖端" },
		{ "OK", "  ；確定  " },
		{ "Cancel", "取消" },
		{ "Choose_Gif", "選擇圖形互換格式" },
		{ "Score", "分數: " },
		{ "ML", "  ML: "},
		{ "P", "  P:"},
		{ "T", " T:"},
		{ "to_move", " 動棋子"},
		{ "to_move_or_double", " 動棋子或用雙倍骰子"},
		{ "Zennenix_Select", "Bgblitz選擇" },
		{ "Select_a_ColorSet", "選擇顏色組" },	
		{ "Or_enter_a_new_name", "或輸入新名字" },
		{ "Zennenix_Customize", "自訂棋子速度" },
		{ "Movement", "動作" },
		{ "Constant", "Constant" },
		{ "SelectTheme", "主題選擇" },
		{ "Select_a_Theme", "選擇一個主題:" },
		{ "downloadMoreThemes", "下載更多主題" },
		{ "preview", "預覽" },
		{ "EPC", " 相等的總點數計算:" }
       };

    @Override
    public Object[][] getContents() { return entries; }
}
