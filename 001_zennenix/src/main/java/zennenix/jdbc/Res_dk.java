/*
 * Texts for the JDBC setup dialog under the locale suffix dk. It defines the same ten keys as Res.
 */
package zennenix.jdbc;

import java.util.ListResourceBundle;

public class Res_dk extends ListResourceBundle {

    /**
     * @see java.util.ListResourceBundle#getContents()
     * @return String[][] list of contents for ListResourceBundle
     */
    @Override
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Some values match the default English ones, but lookups still resolve them here, because a
     * key found in this bundle never reaches Res.
     */
    private static Object[][] contents = new String[][] { { "JDBC_PARAM", "JDBC-Parameter" },
            { "OK", " OK " }, { "Cancel", "Annuller" },
            { "Match_DB_by_JDBC", "  Match-DB by JDBC" },
            { "JDBC_Type", "JDBC-Type:" }, { "Drivername", "Driver-navn:" },
            { "Username", "Brugernavn:" }, { "Password", "Løsen:" },
            { "Blobname", "Blobnavn:" },
            { "Please_enter_Drive_etc", "Indtast driver-navn, en URL og Blob nøgleordet" } };
}
