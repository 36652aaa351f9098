/*
 * Hands out increasing int numbers for each named sequence, backed by rows of the SEQUENCER table.
 * Each name gets one cached Sequencer instance. That instance reserves a block by reading
 * SEQ_COUNT and writing back SEQ_COUNT plus the block size, then serves numbers from memory until
 * the block is used up. setConnection must run before nextValue, because the three shared prepared
 * statements are created only there; all instances share that connection and its statements.
 */
package zennenix.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** db-sequencer,
 */
public final class Sequencer
{
  private static Logger log = LoggerFactory.getLogger( "Sequencer" );
  /**
   * Holds one Sequencer per name; lookups and inserts are synchronized on this table.
   */
  private static Hashtable sequences= new Hashtable();
  private static Connection connection= null;
  private static PreparedStatement selectStatement= null;
  private static PreparedStatement insertStatement= null;
  private static PreparedStatement updateStatement= null;

  private String name;
  /**
   * -1 means no block has been reserved yet; -999 marks a failed database read.
   */
  private int value= -1;
  private int blockSize= 50;
  /**
   * Exclusive end of the current block; the next block is fetched when value reaches it.
   */
  private int limit;

  public static void setConnection(final Connection i_con)
  {
    // The previous connection's statements are closed before being replaced; a failure there is
    // only logged.
    if( connection != null)
    {
      try{
        selectStatement.close();
        insertStatement.close();
        updateStatement.close();
      }catch( Exception e){
        log.error("removing old statements", e);
      }
    }
    connection= i_con;
    try{
      // Auto-commit is turned off so that the read and the update of a block commit together in
      // reserveBlock.
      i_con.setAutoCommit( false);
      selectStatement= connection.prepareStatement( "SELECT SEQ_NAME, SEQ_COUNT FROM   SEQUENCER WHERE  SEQ_NAME = ?");
      insertStatement= connection.prepareStatement( "INSERT INTO SEQUENCER (SEQ_NAME , SEQ_COUNT) VALUES (?, ?)");
      updateStatement= connection.prepareStatement( "UPDATE SEQUENCER SET    SEQ_COUNT = ? WHERE SEQ_NAME = ?");
    }catch( final Throwable e){
      throw sneakyThrow( e);
    }
  }

  private Sequencer( final String i_name) {
    name= i_name;
  }

  /** get next value of the sequence. */
  public static int nextValue( final String i_name)
  {
    int retVal;
    Sequencer sequencer;
    // Only the lookup and the insert hold the table lock; the reservation runs outside it, locked
    // per instance.
    synchronized( sequences)
    {
      sequencer= (Sequencer) sequences.get( i_name);

      if( sequencer == null)
      {
        sequencer= new Sequencer(i_name);
        sequences.put( i_name, sequencer);
      }
    }
    retVal= sequencer.reserveBlock();
    return retVal;
  }

  /**
   * Example: first use inserts SEQ_COUNT 50 and serves 1 to 49; the next block reads 50, writes
   * 100 and serves 50 to 99.
   */
  private synchronized int reserveBlock()
  {
    if( value == -1
    ||  value == limit
    ){
      // Class lock, because every instance shares the same connection and prepared statements.
      synchronized( Sequencer.class ){
      try{
        selectStatement.setString( 1, name);

        final ResultSet rs;
        if( (rs= selectStatement.executeQuery()).next() ) // looks like row is available
        {
											final String rowName;
											// The name read back, trimmed, becomes the key for the
											// update.
											rowName = rs.getString( 1).trim();
								   			value   = rs.getInt( 2);
											rs.close();
											limit = value + blockSize;
											updateStatement.setInt( 1, limit);
											updateStatement.setString( 2, rowName);
											updateStatement.execute();
        }else{	// first usage of this sequence
          rs.close();
											limit = blockSize;
											value = 1;
											insertStatement.setString( 1, name);
											insertStatement.setInt( 2, limit);
											insertStatement.execute();
        }
					    // The new SEQ_COUNT is committed before any number from the block is
					    // returned.
					    connection.commit();

      }catch( SQLException ex) {
        log.error("FATAL: SQLException", ex);
        // -999 is neither -1 nor limit, so no new read is tried; this call and each later one
        // throw below.
        value= -999;
      }
      }
    }

    if(     value == -999 ) // check for an error
    {
      throw new RuntimeException("FATAL_ERROR during getting a number" );
					}else if( value >= limit ){
      throw new RuntimeException("count >= end?????" );
               		}else{
      // Returns the current number, then advances; once value reaches limit, the next call
      // reserves a new block.
      return value++;
    }
  }

  /** rethrows any throwable unchanged without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow( final Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
