/*
 * Dutch texts for the JDBC setup dialog, picked by ResourceBundle for the locale suffix nl. It
 * defines the same ten keys as Res, so none of them falls back to the base bundle.
 */
package zennenix.jdbc;

import java.util.ListResourceBundle;

public class Res_nl extends ListResourceBundle {

    /**
     * @see java.util.ListResourceBundle#getContents()
     * @return String[][] list of contents for ListResourceBundle
     */
    @Override
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Key and text pairs. OK keeps its padding spaces like every other bundle here, and
     * getContents returns this shared array.
     */
    private static Object[][] contents = new String[][] { { "JDBC_PARAM", "JDBC-parameter" },
            { "OK", " OK " }, { "Cancel", "Annuleren" },
            { "Match_DB_by_JDBC", "  Match-DB met JDBC" },
            { "JDBC_Type", "JDBC-type:" }, { "Drivername", "Driver-naam:" },
            { "Username", "Gebruikersnaam:" },
            { "Password", "Paswoord:" },
            { "Blobname", "Blobnaam:" },
            { "Please_enter_Drive_etc", "Voer a.u.b. een driver-naam, een URL en de naam van het Blob-sleutelwoord in."} };
}
