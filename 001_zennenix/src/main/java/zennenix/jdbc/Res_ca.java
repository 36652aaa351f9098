/*
 * Catalan texts for the JDBC setup dialog, picked by ResourceBundle for the locale suffix ca. It
 * defines the same ten keys as Res, so none of these keys falls back to the base bundle.
 */
package zennenix.jdbc;

import java.util.ListResourceBundle;

public class Res_ca extends ListResourceBundle {

    /**
     * @see java.util.ListResourceBundle#getContents()
     * @return String[][] list of contents for ListResourceBundle
     */
    @Override
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Declared as String[][] but returned as Object[][]. getContents hands out this one shared
     * array.
     */
    private static Object[][] contents = new String[][] { { "JDBC_PARAM", "Paràmetre JDBC " },
            { "OK", " OK " }, { "Cancel", "Cancel·lar" },
            { "Match_DB_by_JDBC", "  Match-DB per JDBC" },
            { "JDBC_Type", "Tipus de JDBC:" },
            { "Drivername", "Nom del driver:" },
            { "Username", "Nom d'Usuari:" },
            { "Password", "Contrasenya:" },
            { "Blobname", "Nom de Blob:" },
            { "Please_enter_Drive_etc", "Indiqueu el nom del Driver, un URL i el nom de la clau Blob."} };
}
