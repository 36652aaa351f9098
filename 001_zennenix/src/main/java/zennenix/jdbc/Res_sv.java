/*
 * Swedish texts for the JDBC setup dialog, picked by ResourceBundle for the locale suffix sv. It
 * defines the same ten keys as Res, so none of them falls back to the base bundle.
 */
package zennenix.jdbc;

import java.util.ListResourceBundle;

public class Res_sv extends ListResourceBundle {

    /**
     * @see java.util.ListResourceBundle#getContents()
     * @return String[][] list of contents for ListResourceBundle
     */
    @Override
    public Object[][] getContents() {
        return contents;
    }

    /**
     * JDBC_PARAM keeps the default text, but it is served from here. getContents returns this one
     * shared array.
     */
    private static Object[][] contents = new String[][] { { "JDBC_PARAM", "JDBC-Parameter" },
            { "OK", " OK " }, { "Cancel", "Avbryt" },
            { "Match_DB_by_JDBC", "  Match-DB för JDBC" }, { "JDBC_Type", "JDBC-Typ:" }, { "Drivername", "Drivernamn:" },
            { "Username", "Användarnamn:" }, { "Password", "Lösenord:" },
            { "Blobname", "Blobnamn:" },
            { "Please_enter_Drive_etc", "Var god ange ett namn på Drivern, en URL och ett namn på Blob-nyckelordet." } };
}
