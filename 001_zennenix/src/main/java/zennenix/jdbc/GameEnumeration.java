/*
 * Enumerates every row of the GAMES table as a Game. It reads one row ahead so that
 * hasMoreElements can answer from a flag. The query runs once, in the constructor, on the owner's
 * shared statement. The result set is closed once the last row has been read.
 */
package zennenix.jdbc;

import zennenix.Game;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;

final class GameEnumeration implements Enumeration {
  private ResultSet results;
  private boolean hasNext;
  private JdbcMatchStore owner;
  
  GameEnumeration(JdbcMatchStore owner) {
    this.owner = owner;
    try {
      final StringBuffer buf = new StringBuffer(200);
      buf.append("SELECT GAMENUMBER, SCOREGREEN, SCORERED, MATCHLEN, FLAGS, NACKGAMMON,");
      buf.append("ID_GREEN, ID_RED, IMC");
      buf.append(" FROM GAMES");
      final String s = buf.toString();
      this.results = owner.statement.executeQuery(s);
      // Positions on the first row. If the query fails, hasNext stays false and the enumeration is
      // empty.
      this.hasNext = this.results.next();
    } catch (SQLException e) {
      JdbcMatchStore.log.error("enumGame: ", e);
    }
  }
  
  @Override
  public boolean hasMoreElements() {
    return hasNext;
  }
  
  @Override
  public Object nextElement() {
    final Game g = new Game();
    try {
      owner.readGame(g, results, -1);
      // Advancing after the read leaves hasNext true only when another row exists.
      hasNext = this.results.next();
      if (!hasNext) {
        this.results.close();
      }
      return g;
    } catch (SQLException e) {
      JdbcMatchStore.log.error("enumGame: ", e);
    } catch (IOException e) {
      JdbcMatchStore.log.error("enumGame: ", e);
    }
    // Returns null after a read error and ends the enumeration, so callers must handle a null
    // element.
    hasNext = false;
    return null;
  }
}
