/*
 * Japanese texts for the JDBC setup dialog, picked by ResourceBundle for the locale suffix ja. It
 * defines the same ten keys as Res, so none of them falls back to the base bundle.
 */
package zennenix.jdbc;

import java.util.ListResourceBundle;

public class Res_ja extends ListResourceBundle {

    /**
     * @see java.util.ListResourceBundle#getContents()
     * @return String[][] list of contents for ListResourceBundle
     */
    @Override
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Key and text pairs; getContents returns this one shared array.
     */
    private static Object[][] contents = new String[][] { { "JDBC_PARAM", "JDBCのパラメータ" },
            { "OK", " OK " }, { "Cancel", "キャンセル" },
            { "Match_DB_by_JDBC", "  JDBCのマッチデータベース" },
            { "JDBC_Type", "JDBCタイプ:" },
            { "Drivername", "ドライバー名:" },
            { "Username", "ユーザー名:" },
            { "Password", "パスワード:" },
            { "Blobname", "Blob名:" },
            { "Please_enter_Drive_etc", "ドライバー名、URLとBlobキーワードを入力してください。" } };
}
