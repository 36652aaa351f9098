/*
 * Hebrew texts for the JDBC setup dialog, picked for the locale suffix iw. It defines the same ten
 * keys as Res.
 */
package zennenix.jdbc;

import java.util.ListResourceBundle;

public class Res_iw extends ListResourceBundle {

    /**
     * @see java.util.ListResourceBundle#getContents()
     * @return String[][] list of contents for ListResourceBundle
     */
    @Override
    public Object[][] getContents() {
        return contents;
    }

    /**
     * JDBC_PARAM, Drivername and Blobname stay in English here. They are served from this bundle,
     * so Res is never consulted for them.
     */
    private static Object[][] contents = new String[][] { { "JDBC_PARAM", "JDBC-Parameter" },
            { "OK", " OK " }, { "Cancel", "ביטול" },
            { "Match_DB_by_JDBC", "  מסד נתוני משחק על ידי JDBC" },
            { "JDBC_Type", "סוג JDBC:" }, { "Drivername", "Drivername:" },
            { "Username", "שם משתמש:" }, { "Password", "סיסמא:" },
            { "Blobname", "Blobname:" },
            { "Please_enter_Drive_etc", "אנא הכנס Drivername, URL ושם מילת המפתח של Blob." } };
}
