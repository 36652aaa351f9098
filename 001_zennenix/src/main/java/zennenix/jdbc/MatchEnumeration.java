/*
 * Enumerates every row of the MATCHES table as a Match. It reads one row ahead so that
 * hasMoreElements can answer from a flag. The query runs once, in the constructor, on the owner's
 * shared statement. The result set is closed after the last row.
 */
package zennenix.jdbc;

import zennenix.Match;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;

final class MatchEnumeration implements Enumeration {
  private ResultSet results;
  private boolean hasNext;
  /**
   * When true, each match gets its games loaded. Otherwise only their count is set.
   */
  private boolean detailed;
  private JdbcMatchStore owner;
  
  MatchEnumeration(JdbcMatchStore owner, boolean detailed) {
    this.owner = owner;
    this.detailed = detailed;
    try {
      final StringBuffer buf = new StringBuffer(200);
      buf.append("SELECT MATCHNUMBER, FIRSTGAMENUMBER, GCOUNT, MATCHLENGTH, FLAGS,");
      buf.append("FINALGREEN, FINALRED, RATINGGREEN, RATINGRED,");
      buf.append("RANKGREEN, RANKRED, ID_GREEN, ID_RED, G_DATE,");
      buf.append("LOCATION, TOURNAMENT, ROUND, COMMENT");
      buf.append(" FROM MATCHES");
      final String s = buf.toString();
      this.results = owner.statement.executeQuery(s);
      this.hasNext = this.results.next();
    } catch (SQLException e) {
      JdbcMatchStore.log.error("enumMatch: ", e);
    }
  }
  
  @Override
public boolean hasMoreElements() {
    return hasNext;
  }
  
  @Override
public Object nextElement() {
    final Match m = new Match();
    try {
      // n is the value readMatch returns. It goes to loadGames, or it is stored as the match
      // count.
      final int n = owner.readMatch(m, results, -1);
      if (detailed) {
        owner.loadGames(m, n);
      } else {
        m.setCount(n);
      }
      hasNext = this.results.next();
      if (!hasNext) {
        this.results.close();
      }
      return m;
    } catch (SQLException e) {
      JdbcMatchStore.log.error("enumMatch: ", e);
      // A read error ends the enumeration, and the element returned is null.
      hasNext = false;
    }
    return null;
  }
}
