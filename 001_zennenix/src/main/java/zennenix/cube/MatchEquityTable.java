package zennenix.cube;

import zennenix.bot.Equity;

import fbut.numeric.FastMath;

/**
 * A match equity table: the chance to win the match for the side that needs "away" points against
 * one that needs "home" points. This class computes its table from a gammon rate (the dynamic
 * models); XgmeTable reads one from a file.
 * <p>
 * Pre-Crawford every game is worth one point, or two when the cube is counted (cubeSetting 1:
 * the cube is turned once), and a gammon counts double. When one side needs one point the game
 * is the Crawford game (no cube); after it the trailer doubles at once (post-Crawford table).
 */
public class MatchEquityTable {

  /** the size of a table made without a match length */
  private static final int DEFAULT_SIZE = 15;

  private EquityModel model = EquityModel.DYNAMIC;

  private double gammonRate = 0.24;

  /** 0: games are worth one point, 1: the cube is turned once */
  private int cubeSetting = 1;

  private int size;

  /** pre[a][b]: pre-Crawford match winning chance of a side a away against b away */
  private double[][] pre;

  /** post[n]: post-Crawford match winning chance of the 1-away side against n away */
  private double[] post;

  /** a table of the dynamic model with a gammon rate of 24%, the cube counted */
  public MatchEquityTable() {
  }

  public MatchEquityTable(EquityModel model, double gammonRate, int cubeSetting) {
    this.model = model;
    this.gammonRate = gammonRate;
    this.cubeSetting = cubeSetting;
  }

  /**
   * The table only grows. A larger n rebuilds all of it, never smaller than DEFAULT_SIZE, so
   * asking for a 5-point match builds 15 by 15.
   */
  private synchronized void ensure(int n) {
    if (pre == null || n > size) {
      compute(Math.max(n, DEFAULT_SIZE));
    }
  }

  private void compute(int n) {
    double g = gammonRate;
    // A game is worth stake points (2 when the cube is counted, else 1), and a gammon is worth
    // twice that.
    int stake = cubeSetting > 0 ? 2 : 1;
    double[] po = new double[n + 1];
    // With both sides 1 away, a single game decides.
    po[1] = 0.5;
    // Example with stake 1 and g 0.24: po[2] = 0.5 + 0.5 * (0.76 * po[1] + 0.24 * 0) = 0.69. With
    // stake 2, po[2] = 0.5, because the trailer wins the match with any win.
    for (int t = 2; t <= n; t++) {
      // the leader wins the match with any win; the trailer wins stake points, or twice that
      po[t] = 0.5 + 0.5 * ((1 - g) * postLeader(po, t - stake) + g * postLeader(po, t - 2 * stake));
    }
    double[][] pr = new double[n + 1][n + 1];
    pr[1][1] = 0.5;
    for (int t = 2; t <= n; t++) {
      // Crawford game: no cube; after it the match is post-Crawford
      pr[1][t] = 0.5 + 0.5 * ((1 - g) * postLeader(po, t - 1) + g * postLeader(po, t - 2));
      // The 1-away row and column sum to 1 at each score.
      pr[t][1] = 1 - pr[1][t];
    }
    // Cells are filled by growing a + b, so every cell a game can lead to (smaller a or b, or row
    // and column 1 done above) is already set. The loop starts at 4 because a and b are both at
    // least 2 here.
    for (int sum = 4; sum <= 2 * n; sum++) {
      // Starting a at max(2, sum - n) keeps b within n.
      for (int a = Math.max(2, sum - n); a <= n && sum - a >= 2; a++) {
        int b = sum - a;
        // Each side wins the game with chance 0.5; a gammon moves the winner twice the stake
        // nearer.
        pr[a][b] = 0.5 * ((1 - g) * value(pr, a - stake, b) + g * value(pr, a - 2 * stake, b))
            + 0.5 * ((1 - g) * value(pr, a, b - stake) + g * value(pr, a, b - 2 * stake));
      }
    }
    // The new arrays replace the old ones only once they are completely filled.
    post = po;
    pre = pr;
    size = n;
  }

  private static double postLeader(double[] po, int trailerAway) {
    // A trailer pushed to 0 or below has won the match, so the leader's chance is 0.
    return trailerAway <= 0 ? 0.0 : po[trailerAway];
  }

  private static double value(double[][] pr, int a, int b) {
    // Scores off the table are finished matches: the side reaching 0 wins, and the opponent
    // reaching 0 means a loss.
    if (a <= 0) {
      return 1.0;
    }
    if (b <= 0) {
      return 0.0;
    }
    return pr[a][b];
  }

  /**
   * @param away points the side needs
   * @param home points the other side needs
   * @return the chance of the side to win the match (pre-Crawford; a side 1 away plays the
   *         Crawford game)
   */
  public double getValue(int away, int home) {
    if (away <= 0 && home <= 0) {
      throw new IllegalArgumentException("get x,y both <= 0");
    }
    if (away <= 0) {
      return 1;
    }
    if (home <= 0) {
      return 0;
    }
    // This may grow the table, so pre holds both indexes afterwards.
    ensure(Math.max(away, home));
    return pre[away][home];
  }

  /**
   * @return the post-Crawford chance of the side that needs "away" points; one of the two must
   *         need 1 point
   */
  public double probability(int away, int home) {
    if (away <= 0) {
      return 1;
    }
    if (home <= 0) {
      return 0;
    }
    ensure(Math.max(away, home));
    // The 1-away side's chance is post[other]; the other side gets the complement.
    if (away == 1) {
      return post[home];
    }
    if (home == 1) {
      return 1 - post[away];
    }
    throw new IllegalArgumentException("getPC x,y both != 1");
  }

  /** @return the gammon rate the table was made with */
  public double getAverage() {
    return gammonRate;
  }

  /** @return the longest match the table holds */
  public int getSize() {
    // Builds the default table on first use, so the size is at least DEFAULT_SIZE.
    ensure(1);
    return size;
  }

  public EquityModel getType() {
    return model;
  }

  public boolean isValid() {
    return true;
  }

  public boolean hasPostCrawford() {
    return true;
  }

  /** @return 0 when games are worth one point, 1 when the cube is counted */
  public int cubeSetting() {
    return cubeSetting;
  }

  /**
   * @throws IllegalArgumentException when the table does not hold a match of n points
   */
  protected void checkSize(int n) {
    if (n > getSize()) {
      throw new IllegalArgumentException("match length " + n + " beyond the table size " + getSize());
    }
  }

  /** makes sure the table holds a match of the given length */
  public void setMatchLength(int matchLength) {
    if (matchLength > 0) {
      ensure(matchLength);
    }
  }

  /**
   * The match winning chance of the side whose outcome probabilities eq holds, with the cube
   * dead: each outcome valued at the score it leads to.
   *
   * @param cube the cube value
   * @param gap own points to go
   * @param oppGap opponent's points to go
   */
  public double evaluateEquity(int cube, int gap, int oppGap, Equity eq) {
    return outcomes(false, cube, gap, oppGap, eq);
  }

  /** as evaluateEquity, for a game where a side needs 1 point: the scores reached are post-Crawford */
  public double evaluatePostCrawford(int cube, int gap, int oppGap, Equity eq) {
    return outcomes(true, cube, gap, oppGap, eq);
  }

  /** as evaluateEquity, for outcome probabilities as the doubling dialog gives them */
  public double evaluateEquity(int cube, int gap, int oppGap, CubeEvaluation e) {
    return outcomes(false, cube, gap, oppGap, e.winSingle, e.winGammon, e.winBackgammon, e.loseSingle,
        e.loseGammon, e.loseBackgammon);
  }

  private double outcomes(boolean postCrawford, int cube, int gap, int oppGap, Equity eq) {
    // winProb includes gammons and gammonProb includes backgammons
    return outcomes(postCrawford, cube, gap, oppGap,
        eq.winProb(true) - eq.gammonProb(true), eq.gammonProb(true) - eq.backgammonProb(true), eq.backgammonProb(true),
        eq.winProb(false) - eq.gammonProb(false), eq.gammonProb(false) - eq.backgammonProb(false), eq.backgammonProb(false));
  }

  private double outcomes(boolean postCrawford, int c, int g, int o, double ws, double wg, double wb, double ls,
      double lg, double lb) {
    // A single, gammon or backgammon moves the winner c, 2c or 3c points nearer. For example, with
    // cube 2 and 3 away, a gammon reaches -1, which at() values as 1.
    return ws * at(postCrawford, g - c, o) + wg * at(postCrawford, g - 2 * c, o) + wb * at(postCrawford, g - 3 * c, o)
        + ls * at(postCrawford, g, o - c) + lg * at(postCrawford, g, o - 2 * c) + lb * at(postCrawford, g, o - 3 * c);
  }

  private double at(boolean postCrawford, int away, int home) {
    // Once a side needs 1 point in a post-Crawford game, the scores reached use the post-Crawford
    // table; all other scores use the pre-Crawford table.
    if (postCrawford && (away == 1 || home == 1)) {
      return probability(away, home);
    }
    return getValue(away, home);
  }

  /**
   * The chance to win a pure race (Kleinman count): the side on roll with ownPips against oppPips.
   */
  public static double raceWinChance(int ownPips, int oppPips) {
    // the side on roll is worth about 4 pips
    double lead = oppPips - ownPips + 4;
    // When the pips left after the on-roll bonus are 0 or fewer, the sign of lead alone decides.
    double sum = ownPips + oppPips - 4;
    if (sum <= 0) {
      return lead > 0 ? 1.0 : (lead < 0 ? 0.0 : 0.5);
    }
    // Example: 80 against 84 pips gives lead 8 and sum 160, so the ratio is 8 / 25.3 = 0.316.
    return FastMath.lookup(lead / (2.0 * Math.sqrt(sum)));
  }

  /**
   * Early/late measure of a score: what losing one point costs in match winning chances divided
   * by what winning one gains, on the configured table (1.0 for a money-like score).
   *
   * @return the ratio, or -1 when a point won gains nothing
   */
  public static double earlyLate(int gap, int oppGap) {
    // This uses the configured table, not any instance.
    MatchEquityTable t = CubeEvaluatorFactory.getMatchEquityTable();
    if (gap <= 0 || oppGap <= 0) {
      return -1;
    }
    double now = t.getValue(gap, oppGap);
    double gain = t.getValue(gap - 1, oppGap) - now;
    // risk is what a point won by the opponent costs.
    double risk = now - t.getValue(gap, oppGap - 1);
    // The test on gain also keeps the ratio from dividing by zero.
    return gain <= 0 ? -1 : risk / gain;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "  type:" + model + " gammonRate:" + gammonRate + " cube:" + cubeSetting;
  }
}
