package zennenix.cube;

import zennenix.Position;

/**
 * Converts match winning chances of one score and cube into money-equivalent equities (EMG): +1
 * is what winning a single game at this cube is worth, -1 what losing one costs.
 */
public final class CubeContext {

  /** points to go of the side the chances belong to, and of its opponent */
  private final int tgon, tgother;

  private final MatchEquityTable table;

  private final int cube;

  /**
   * @param tgon points to go of the side whose chances are converted
   * @param tgother points to go of its opponent
   * @param table the match equity table; null for the configured one
   * @param cube the cube value
   */
  public CubeContext(int tgon, int tgother, MatchEquityTable table, int cube) {
    this.tgon = tgon;
    this.tgother = tgother;
    // A null table means the shared configured table at the time of construction.
    this.table = table != null ? table : CubeEvaluatorFactory.getMatchEquityTable();
    // A cube of 0 or less is taken as 1.
    this.cube = cube > 0 ? cube : 1;
  }

  /**
   * @return the context of a match position, for the side on roll; null for a money game
   */
  public static CubeContext forPosition(Position pos) {
    // A match length of 0 or less is a money game.
    if (pos.matchLength <= 0) {
      return null;
    }
    // Side -1 is green, 1 is red.
    int own = pos.whosOn == -1 ? pos.scoreGreen : pos.scoreRed;
    int other = pos.whosOn == -1 ? pos.scoreRed : pos.scoreGreen;
    return new CubeContext(pos.matchLength - own, pos.matchLength - other, null, pos.getCube());
  }

  /**
   * @param mwc a match winning chance of the side
   * @return the money-equivalent equity
   */
  public double toEmg(double mwc) {
    // Post-Crawford: lookups with a 1-away side use probability() instead of getValue().
    boolean postCrawford = tgon == 1 || tgother == 1;
    double win = lookup(postCrawford, tgon - cube, tgother);
    double lose = lookup(postCrawford, tgon, tgother - cube);
    if (win - lose == 0) {
      return 0.0;
    }
    // Maps lose to -1 and win to +1 linearly. With win 0.7 and lose 0.3, mwc 0.5 gives (1.0 − 1.0)
    // / 0.4 = 0 and mwc 0.7 gives 1.
    return (2 * mwc - win - lose) / (win - lose);
  }

  private double lookup(boolean postCrawford, int away, int home) {
    if (postCrawford && (away == 1 || home == 1)) {
      return table.probability(away, home);
    }
    return table.getValue(away, home);
  }
}
