/*
 * German texts for the JDBC setup dialog, picked for the locale suffix de. It covers all ten keys
 * of Res.
 */
package zennenix.jdbc;

import java.util.ListResourceBundle;

public class Res_de extends ListResourceBundle {

    /**
     * @see java.util.ListResourceBundle#getContents()
     * @return String[][] list of contents for ListResourceBundle
     */
    @Override
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Entries left in English, such as Cancel and Blobname, are still served from here and not
     * from Res. getContents returns this shared array.
     */
    private static Object[][] contents = new String[][] { { "JDBC_PARAM", "JDBC-Parameter" },
            { "OK", " OK " }, { "Cancel", "Cancel" },
            { "Match_DB_by_JDBC", "  Match-DB mit JDBC" },
            { "JDBC_Type", "JDBC-Typ:" }, { "Drivername", "Treibername:" },
            { "Username", "Benutzername:" }, { "Password", "Paßwort:" },
            { "Blobname", "Blobname:" },
            { "Please_enter_Drive_etc", "Bitte geben Sie einen Treibernamen, eine URL und den Namen des Blob-Schlüsselworts ein." } };
}
