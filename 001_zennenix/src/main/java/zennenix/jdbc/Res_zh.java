/*
 * Chinese texts for the JDBC setup dialog, picked by ResourceBundle for the locale suffix zh. It
 * defines the same ten keys as Res, so none of them falls back.
 */
package zennenix.jdbc;

import java.util.ListResourceBundle;

public class Res_zh extends ListResourceBundle {

    /**
     * @see java.util.ListResourceBundle#getContents()
     * @return String[][] list of contents for ListResourceBundle
     */
    @Override
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Key and text pairs. OK keeps its padding spaces, and getContents returns this shared array.
     */
    private static Object[][] contents = new String[][] { { "JDBC_PARAM", "JDBC-參數" },
            { "OK", " 同意 " }, { "Cancel", "取消" },
            { "Match_DB_by_JDBC", "  賽事資料庫由JDBC提供" },
            { "JDBC_Type", "JDBC-類型:" }, { "Drivername", "驅動器名稱:" },
            { "Username", "用戶名稱:" }, { "Password", "密碼:" },
            { "Blobname", "Blob名稱:" },
            { "Please_enter_Drive_etc", "請輸入驅動器名稱, 網址和Blob關鍵字名稱." } };
}
