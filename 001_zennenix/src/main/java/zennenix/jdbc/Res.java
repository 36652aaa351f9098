/*
 * Supplies the default texts of the JDBC setup dialog as a ListResourceBundle. A locale with no
 * Res_ class of its own, or a key missing from that class, falls back to these values.
 */
package zennenix.jdbc;

import java.util.ListResourceBundle;

public class Res extends ListResourceBundle {
  /**
   * @see java.util.ListResourceBundle#getContents()
   * @return String[][] list of contents for ListResourceBundle
   */
  @Override
public Object[][] getContents() {
    return contents;
  }
  
  /**
   * Each row pairs a key with its text. Leading and trailing spaces in some texts are kept exactly
   * as written.
   */
  private static Object[][] contents = new String[][]
    {
      { "JDBC_PARAM", "JDBC-Parameter" },
      { "OK", " OK " },
      { "Cancel", "Cancel" },
      { "Match_DB_by_JDBC", "  Match-DB by JDBC" },
      { "JDBC_Type", "JDBC-Type:" },
      { "Drivername", "Drivername:" },
      { "Username", "Username:" },
      { "Password", "Password:" },
      { "Blobname", "Blobname:" },
      { "Please_enter_Drive_etc",
         "Please enter a Drivername, an URL and the name of the Blob keyword." }
    };
}
