/*
 * Holds the JDBC connection settings: type, driver name, URL, user name and blob name.
 */
package zennenix.jdbc;

import org.slf4j.LoggerFactory;

public final class JdbcInfo {
  
  private static final org.slf4j.Logger log = 
      LoggerFactory.getLogger("JDBCInfo");

  /**
   * Joins the five fields with '#' in the order type, driver, URL, user, blob. A null field
   * appears as the text null, for example "a#b#null#u#x".
   */
  @Override
public final String toString() {
    final StringBuffer b = new StringBuffer(100);
    b.append(jdbcType);
    b.append('#');
    b.append(driverName);
    b.append('#');
    b.append(url);
    b.append('#');
    b.append(userName);
    b.append('#');
    b.append(blobName);
    return b.toString();
  }
  
  public String jdbcType;

  public String driverName;

  public String userName;

  public String url;

  public String blobName;
}
