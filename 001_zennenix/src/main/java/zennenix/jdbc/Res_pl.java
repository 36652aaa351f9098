/*
 * Polish texts for the JDBC setup dialog, picked by ResourceBundle for the locale suffix pl. It
 * defines the same ten keys as Res, so none of them falls back to the base bundle.
 */
package zennenix.jdbc;

import java.util.ListResourceBundle;

public class Res_pl extends ListResourceBundle {

    /**
     * @see java.util.ListResourceBundle#getContents()
     * @return String[][] list of contents for ListResourceBundle
     */
    @Override
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Key and text pairs. The text for Match_DB_by_JDBC keeps two leading spaces, and getContents
     * returns this shared array.
     */
    private static Object[][] contents = new String[][] { { "JDBC_PARAM", "Parametr JDBC" },
            { "OK", " OK " }, { "Cancel", "Anuluj" },
            { "Match_DB_by_JDBC", "  Baza meczowa jako JDBC" },
            { "JDBC_Type", "Typ JDBC:" }, { "Drivername", "Nazwa sterownika:" },
            { "Username", "Nazwa użytkownika:" },
            { "Password", "Hasło:" },
            { "Blobname", "Nazwa Blob:" },
            { "Please_enter_Drive_etc", "Wprowadź nazwę sterownika, adres URL i nazwę słowa kluczowego Blob."} };
}
