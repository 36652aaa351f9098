/*
 * Supplies Chinese texts for the listed message keys as a ListResourceBundle. The static key/value
 * table is handed out by getContents, from which the bundle builds its lookup.
 */
package zennenix;

import java.util.ListResourceBundle;

public class Res_zh extends ListResourceBundle {
	/**
	 * ResourceBundle.getBundle("zennenix.Res") picks this table for Chinese locales; any key
	 * missing here falls back to the parent bundle.
	 */
	private static Object[][] contents =  {
      {"Tournament", "競賽"},
      {"Location", "位置"},
      {"Round", "回合"},
      {"Rating", "評級"},
      {"Comment", "意見"},
      {"No_Moves_to_show", "顯示棋子步行數目"},
      { "Import_Database", "匯入數據庫" },
			{ "beavers", " beavers" },
			{ "Matchlength/scrore inconsistent", "賽事時間和分數不一致" },
			{ "actions", "動作" },
			{ "QuitWithoutConfirmation", "隨時在沒有確定下放棄" },
			{ "useDiceAnimation", "動畫投骰" },
			{ "forfeits", "棄權" },
			{ "fontSize", "字體大小" },
            {"omitNative", "關閉不安全中央處理器增速工能"},
            {"imageCopy", "复制为图象"},
            {"imageWidth", "图象宽度:"},
            {"imageType", "圖象类型:"},
            {"left", "左"},
            {"right", "右"},
		    {"top", "上方"},
            {"PositionToolbar", "位置工具列"},
		    {"switchSides", "两方切换"},
		    {"powerSave", "节省电源"}
    };
    
    /**
     * Returns the static table itself, not a copy, so every instance and every caller share the
     * same array.
     */
    @Override
    public Object[][] getContents() {
      return contents;
    }
}
