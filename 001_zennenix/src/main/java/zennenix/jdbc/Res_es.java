/*
 * Spanish texts for the JDBC setup dialog, picked by ResourceBundle for the locale suffix es. It
 * defines the same ten keys as Res, so none of these keys falls back to the base bundle.
 */
package zennenix.jdbc;

import java.util.ListResourceBundle;

public class Res_es extends ListResourceBundle {

    /**
     * @see java.util.ListResourceBundle#getContents()
     * @return String[][] list of contents for ListResourceBundle
     */
    @Override
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Each pair is a key and its text. The trailing space in the JDBC_PARAM text is part of the
     * value.
     */
    private static Object[][] contents = new String[][] { { "JDBC_PARAM", "Parámetro JDBC " },
            { "OK", " OK " }, { "Cancel", "Cancelar" },
            { "Match_DB_by_JDBC", "  Match-DB por JDBC" },
            { "JDBC_Type", "Tipo JDBC:" },
            { "Drivername", "Nombre driver:" },
            { "Username", "Nombre Usuario:" },
            { "Password", "Contraseña:" },
            { "Blobname", "Nombre Blob:" },
            { "Please_enter_Drive_etc", "Favor de proporcionar nombre de Driver, un URL y el nombre de la clave Blob."} };
}
