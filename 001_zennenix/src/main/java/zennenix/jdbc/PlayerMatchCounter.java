package zennenix.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Counts the matches per player id, one array slot per id. Each match adds one to both the green
 * and the red player.
 */
final class PlayerMatchCounter {
  
  public PlayerMatchCounter(JdbcMatchStore owner) {
    // The array has 100 spare slots beyond the current player count, so newly added players fit
    // before any growth.
    counts = new int[capacity = owner.getMatchCount() + 100];
    try {
      final ResultSet rs = owner.statement.executeQuery(
          "SELECT ID_GREEN, ID_RED FROM MATCHES");
      while (rs.next()) {
        final int gid = rs.getInt(1);
        final int rid = rs.getInt(2);
        ensureCapacity(gid, rid);
        counts[gid]++;
        counts[rid]++;
      }
      rs.close();
    } catch (SQLException e) {
      JdbcMatchStore.log.error("playerMatchCount:", e);
    }
  }
  
  /**
   * Grows the array to 100 slots beyond the larger id when either id is out of range, so one call
   * covers both ids.
   */
  void ensureCapacity(final int p1, final int p2) {
    if (p1 >= capacity || p2 >= capacity) {
      final int[] pmc = new int[Math.max(p1, p2) + 100];
      System.arraycopy(counts, 0, pmc, 0, capacity);
      counts = pmc;
      capacity = pmc.length;
    }
  }
  
  /** counts a new match for both players. */
  void inc(final int green, final int red) {
    ensureCapacity(green, red);
    counts[green]++;
    counts[red]++;
  }

  /** uncounts a deleted match for both players. */
  void dec(final int green, final int red) {
    ensureCapacity(green, red);
    counts[green]--;
    counts[red]--;
  }

  /** number of matches of the player with this id; 0 for an id never counted. */
  int get(final int id) {
    return id >= 0 && id < capacity ? counts[id] : 0;
  }

  private int capacity;
  int[] counts;
}
