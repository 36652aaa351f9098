/*
 * Italian texts for the JDBC setup dialog, picked by ResourceBundle for the locale suffix it. It
 * defines all ten keys that Res defines, so none of them falls back to the base bundle.
 */
package zennenix.jdbc;

import java.util.ListResourceBundle;

public class Res_it extends ListResourceBundle {

    /**
     * @see java.util.ListResourceBundle#getContents()
     * @return String[][] list of contents for ListResourceBundle
     */
    @Override
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Each pair is a key and its text. The leading spaces in the Match_DB_by_JDBC text are kept as
     * in the other bundles.
     */
    private static Object[][] contents = new String[][] { { "JDBC_PARAM", "Parametri JDBC" },
            { "OK", " OK " }, { "Cancel", "Annulla" },
            { "Match_DB_by_JDBC", "  Match-DB con JDBC" },
            { "JDBC_Type", "Tipo JDBC:" },
            { "Drivername", "Nome driver:" },
            { "Username", "Nome utente:" },
            { "Password", "Password:" },
            { "Blobname", "Nome Blob:" },
            { "Please_enter_Drive_etc", "Inserire un nome di driver, un URL ed il nome della parola chiave Blob." } };

}
