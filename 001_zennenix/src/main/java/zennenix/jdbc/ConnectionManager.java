/*
 * Opens JDBC connections to an embedded H2 database whose location comes from a config string, and
 * keeps every registered connection in a shared list so closeAll can roll back and close them
 * together. createConfig builds the driver settings and loads the H2 driver, and openConnection
 * turns those settings into a connection. getConnection, getDataSource and isSchemaValid are the
 * public entry points built on those two. The first getConnection call also opens a separate
 * connection and hands it to Sequencer, so Sequencer can be used only after that call. Checked
 * exceptions are rethrown unchecked through sneakyThrow.
 */
package zennenix.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Vector;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JDBC Connection Instance.
 *
 */
public final class ConnectionManager
{
  /**
   * Guards the connected flag so only one thread opens and installs the Sequencer connection.
   */
  private static final Object lock= new Object();
  private static Logger log = LoggerFactory.getLogger( "JDBCManager" );
  /**
   * Set after the first getConnection call; nothing in this class clears it again.
   */
  private static boolean connected= false;
  private static Connection connection= null;
  /**
   * Holds each connection opened with registration, the Sequencer one included, for closeAll;
   * Vector's own synchronization covers concurrent adds.
   */
  private static Vector connections= new Vector();

  /** open a new registered connection; the first call also initialises the Sequencer. */
  public static Connection getConnection( final String a_config)
  {
    final JdbcInfo info = createConfig(a_config);
    synchronized( lock )
    {
      if( ! connected )
      {
        // Only the first caller gets here; it opens an extra registered connection kept for
        // Sequencer, separate from the one returned below.
        connection= openConnection( info, true);
        Sequencer.setConnection( connection);
        connected= true;
      }
    }
    // Every call, the first one included, returns a new registered connection.
    return openConnection( info, true);
  }

  public static DataSource getDataSource( final String a_config)
  {
    final JdbcInfo info = createConfig(a_config);
    final JdbcDataSource result;

    result = new JdbcDataSource() ;
    // createConfig stores the JDBC URL in driverName and the password in blobName, so those two
    // fields feed the URL and password here.
    result.setURL(info.driverName);
    result.setUser( info.userName);;
    result.setPassword( info.blobName);

    return result;
  }

  /**
   * Builds fixed H2 settings around a_config and loads the driver class before any connection is
   * attempted.
   */
  private static JdbcInfo createConfig(final String a_arg)
  {
    final JdbcInfo info = new JdbcInfo( );

    info.jdbcType= "org.h2.Driver";
    // Example: a_config "./data/db" gives "jdbc:h2:./data/db;AUTO_SERVER=TRUE"; AUTO_SERVER lets
    // other processes connect to the same database file.
    info.driverName= "jdbc:h2:"+ a_arg +";AUTO_SERVER=TRUE";
    info.url= "BLOB";
    info.userName= "dbuser";
    info.blobName= "DB_PASSWORD_PLACEHOLDER";

    try{
      Class.forName( info.jdbcType);
    }catch( final Throwable e){
      // sneakyThrow never returns; the throw only tells the compiler that this path ends.
      throw sneakyThrow( e);
    }

    return info;
  }

  private static Connection openConnection( final JdbcInfo i_info, final boolean i_register)
  {
    try
    {
      final long start;
      final Connection newCon;

      start= System.currentTimeMillis();
      // With the fixed user from createConfig this branch is always taken; an empty user would
      // connect with the URL alone.
      if( i_info.userName.length() > 0 )
      {
        newCon= DriverManager.getConnection( i_info.driverName, i_info.userName, i_info.blobName);
      }else{
        newCon= DriverManager.getConnection( i_info.driverName);
      }

      log.info( "Connect time:"+ (System.currentTimeMillis() - start) );
      // Unregistered connections are not closed by closeAll, so the caller must close them, as
      // isSchemaValid does.
      if( i_register )
      {
        connections.add( newCon);
      }
      return newCon;
    }catch( final Throwable e){
      throw sneakyThrow( e);
    }
  }

  public static void closeAll()
  {
    // Each connection's uncommitted work is rolled back before it is closed; a failure on one is
    // logged and the loop moves on to the next. The list itself is not emptied.
    for( final Enumeration e= connections.elements(); e.hasMoreElements(); )
    {
      final Connection conn= (Connection)e.nextElement();
      try{
        conn.rollback();
        conn.close();
      }catch( final Exception ex){
        log.warn( "possible problem", ex );
      }
    }
  }

  /** true if the BGBSYSTEM table is readable but the "schema_version" table is not. */
  public static boolean isSchemaValid( final String a_config)
  {
    try{
      final JdbcInfo info;
      final Connection connection;
      Statement stmt= null;

      info = createConfig( a_config);
      // The unregistered connection exists only for this check and is closed in the finally block
      // below.
      connection = openConnection( info, false);
      try{
        stmt= connection.createStatement();
        try{
          final ResultSet rs;
          rs= stmt.executeQuery( "SELECT TS, MATCHNUMBER, VERSION FROM BGBSYSTEM");
          // Only whether the query runs matters; next() is not checked, so an empty table still
          // counts as readable.
          rs.next();
          rs.close();
        }catch( final SQLException e){
          log.error( "err:"+ e.getErrorCode() +"  state:"+ e.getSQLState(), e );
          // A missing or unreadable BGBSYSTEM table means invalid.
          return false;
        }

        try{
          final ResultSet rs;
          rs= stmt.executeQuery( "SELECT * FROM \"schema_version\"");
          rs.next();
          rs.close();
        }catch( final SQLException e){
          log.error( "err:"+ e.getErrorCode() +"  state:"+ e.getSQLState(), e );
          return true;
        }

      }finally{
        // Runs before any of the returns above, so the statement and the connection are closed on
        // every path.
        if( stmt != null ) stmt.close();

        connection.rollback();
        connection.close();
      }
      // Both tables readable gives false.
      return false;
    }catch( final Throwable e){
      throw sneakyThrow( e);
    }
  }

  /** rethrows any throwable unchanged without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow( final Throwable thrown) throws T
  {
    throw (T) thrown;
  }

}
