/*
 * Turkish texts for the JDBC setup dialog, picked by ResourceBundle for the locale suffix tr. It
 * defines the same ten keys as Res, so none of them falls back to the base bundle.
 */
package zennenix.jdbc;

import java.util.ListResourceBundle;

public class Res_tr extends ListResourceBundle {

    /**
     * @see java.util.ListResourceBundle#getContents()
     * @return String[][] list of contents for ListResourceBundle
     */
    @Override
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Key and text pairs. The OK text is translated but keeps the surrounding spaces used by every
     * other bundle here.
     */
    private static Object[][] contents = new String[][] { { "JDBC_PARAM", "JDBC-Parametresi" },
            { "OK", " Tamam " }, { "Cancel", "Vazgeç" },
            { "Match_DB_by_JDBC", "  JDBC tarafından sunulan Match-DB" },
            { "JDBC_Type", "JDBC-Türü:" }, { "Drivername", "Sürücü adı:" },
            { "Username", "Kullanıcıadı:" }, { "Password", "Şifre:" },
            { "Blobname", "Blob adı:" },
            { "Please_enter_Drive_etc", "Lütfen bir Sürücü adı, URL ve Blob anahtar kelimesi girin." } };
}
