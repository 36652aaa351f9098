/*
 * French texts for the JDBC setup dialog, picked by ResourceBundle for the locale suffix fr. It
 * defines the same ten keys as Res, so none of them falls back to the base bundle.
 */
package zennenix.jdbc;

import java.util.ListResourceBundle;

public class Res_fr extends ListResourceBundle {

    /**
     * @see java.util.ListResourceBundle#getContents()
     * @return String[][] list of contents for ListResourceBundle
     */
    @Override
    public Object[][] getContents() {
        return contents;
    }

    /**
     * The Password text stays in English, but it is still served from this bundle. getContents
     * returns this one shared array.
     */
    private static Object[][] contents = new String[][] { { "JDBC_PARAM", "Paramètre JDBC" },
            { "OK", " OK " }, { "Cancel", "Annuler" },
            { "Match_DB_by_JDBC", "  Match-DB par JDBC" },
            { "JDBC_Type", "Type JDBC:" },
            { "Drivername", "Nom driver:" },
            { "Username", "Nom utilisateur:" },
            { "Password", "Password:" },
            { "Blobname", "Nom Blob:" },
            { "Please_enter_Drive_etc", "Veuillez introduire un nom de driver, un URL et le nom du mot clé blob."} };
}
