package zennenix.cube;

import zennenix.Board;
import zennenix.bot.Equity;

/**
 * The cube decisions (service "Cube"): from the cubeless outcome probabilities of the side on
 * roll it computes the equities of no double, double/take and double/drop and from them the
 * states (Janowski's model: the cubeful equity lies between the dead-cube and the fully live-cube
 * equity by the cube efficiency). Money equities are per unit of the current cube; match equities
 * are match winning chances.
 */
public class CubeEvaluator {

  /** cube efficiency in contact positions and in races */
  private static final double CONTACT_EFFICIENCY = 0.68, RACE_EFFICIENCY = 0.6;

  /** the decision is close when two of its equities differ by less than this (money units) */
  private static final double CLOSE = 0.1;

  private boolean jacoby;

  private int cube = 1;

  public void setJacoby(boolean jacoby) {
    this.jacoby = jacoby;
  }

  public boolean isJacoby() {
    return jacoby;
  }

  /** the cube value used when a decision is asked for without one */
  public void setCube(int cube) {
    this.cube = cube;
  }

  private static double efficiency(Board b) {
    return b.hasContact() ? CONTACT_EFFICIENCY : RACE_EFFICIENCY;
  }

  /**
   * The money decision of the side on roll.
   *
   * @param b the board (cube owner)
   * @param eq the cubeless evaluation from the view of side
   * @param side the side on roll
   * @param cubeValue the cube value (0 or less: the one set by setCube)
   */
  public CubeDecision decideMoney(Board b, Equity eq, int side, int cubeValue) {
    if (cubeValue <= 0) {
      cubeValue = cube;
    }
    double p = eq.winProb(true);
    // w is the mean points of a win: p 0.6 with gammons 0.12 and no backgammons gives (0.6 + 0.12)
    // / 0.6 = 1.2. Near-zero p takes 1 to avoid dividing by almost nothing.
    double w = p > 1e-7 ? (eq.winProb(true) + eq.gammonProb(true) + eq.backgammonProb(true)) / p : 1.0;
    double q = eq.winProb(false);
    double l = q > 1e-7 ? (eq.winProb(false) + eq.gammonProb(false) + eq.backgammonProb(false)) / q : 1.0;
    double x = efficiency(b);
    // A cube of 1 or less counts as centered whatever the owner field says.
    boolean centered = b.cubeOwner == 0 || cubeValue <= 1;
    boolean mayDouble = centered || b.cubeOwner == side;

    double dead = p * w - (1 - p) * l;
    // with the Jacoby rule gammons do not count while the cube is in the middle
    double deadNoDouble = centered && jacoby ? 2 * p - 1 : dead;

    // Live-cube take and cash points; with w = l = 1 they are 0.5 / 2.5 = 0.2 and 2 / 2.5 = 0.8.
    double takePoint = (l - 0.5) / (w + l + 0.5);
    double cashPoint = (l + 1) / (w + l + 0.5);
    double live;
    if (centered) {
      // Centered: linear from -1 at the take point to +1 at the cash point.
      live = p <= takePoint ? -1.0 : (p >= cashPoint ? 1.0 : -1.0 + 2 * (p - takePoint) / (cashPoint - takePoint));
    } else if (mayDouble) {
      // Own cube: this line reaches 1 exactly at the cash point.
      live = p >= cashPoint ? 1.0 : p * (w + l + 0.5) - l;
    } else {
      // Opponent's cube: this line reaches -1 exactly at the take point.
      live = p <= takePoint ? -1.0 : p * (w + l + 0.5) - l - 0.5;
    }
    // after a take the opponent owns the cube
    double liveTaken = p <= takePoint ? -1.0 : p * (w + l + 0.5) - l - 0.5;

    CubeDecision cd = new CubeDecision();
    cd.setEqCubeLess(dead);
    cd.setEqNoDouble(x * live + (1 - x) * deadNoDouble);
    // A side that may not double only gets the no-double equity.
    if (!mayDouble) {
      cd.setStateOnMove(CubeState.NO_DOUBLE);
      cd.eqCubeFul = cd.eqNoDouble;
      return cd;
    }
    // Doubled equities are per unit of the current cube, hence the factor 2.
    cd.setEqDoubleTake(2 * (x * liveTaken + (1 - x) * dead));
    // A drop always wins one unit of the current cube.
    cd.setEqDoubleDrop(1.0);
    cd.computeStates(centered ? 1 : 2);
    cd.close = isClose(cd, CLOSE);
    return cd;
  }

  private static boolean isClose(CubeDecision cd, double limit) {
    double doubled = Math.min(cd.eqDoubleTake, cd.eqDoubleDrop);
    // The opponent picks the lower of take and drop, so the double is compared by that value.
    return Math.abs(doubled - cd.eqNoDouble) < limit || Math.abs(cd.eqDoubleTake - cd.eqDoubleDrop) < limit;
  }

  /**
   * The match decision of the side on roll.
   *
   * @param b the board (cube owner)
   * @param eq the cubeless evaluation from the view of the side on roll
   * @param side the side on roll
   * @param matchLength match length
   * @param scoreRed red's score
   * @param scoreGreen green's score
   * @param cubeValue the cube value
   * @param state Crawford state of the game
   */
  public CubeDecision decideMatch(Board b, Equity eq, int side, int matchLength, int scoreRed, int scoreGreen,
      int cubeValue, GameState state) {
    int tgon = matchLength - (side == -1 ? scoreGreen : scoreRed);
    int tgother = matchLength - (side == -1 ? scoreRed : scoreGreen);
    // May double when the cube is centered or owned by the side on roll.
    return decideMatch(b, eq, tgon, tgother, cubeValue, state, b.cubeOwner == 0 || b.cubeOwner == side);
  }

  /**
   * The match decision of the side on roll, which needs tgon points against tgother.
   */
  public CubeDecision decideMatch(Board b, Equity eq, int tgon, int tgother, int cubeValue, GameState state) {
    // This overload always allows the double.
    return decideMatch(b, eq, tgon, tgother, cubeValue, state, true);
  }

  private CubeDecision decideMatch(Board b, Equity eq, int tgon, int tgother, int cubeValue, GameState state,
      boolean mayDouble) {
    if (cubeValue <= 0) {
      cubeValue = cube;
    }
    MatchEquityTable table = CubeEvaluatorFactory.getMatchEquityTable();
    boolean postCrawford = tgon == 1 || tgother == 1;
    double x = efficiency(b);
    double p = eq.winProb(true);
    int c = cubeValue;

    double deadNoDouble = postCrawford ? table.evaluatePostCrawford(c, tgon, tgother, eq)
        : table.evaluateEquity(c, tgon, tgother, eq);
    CubeDecision cd = new CubeDecision();
    cd.setEqCubeLess(deadNoDouble);
    // in the Crawford game, and when a win at this cube already wins the match, nobody doubles
    if (state == GameState.CRAWFORD_GAME || !mayDouble || tgon <= c) {
      cd.setEqNoDouble(deadNoDouble);
      cd.setStateOnMove(CubeState.NO_DOUBLE);
      cd.eqCubeFul = deadNoDouble;
      return cd;
    }
    double deadTake = postCrawford ? table.evaluatePostCrawford(2 * c, tgon, tgother, eq)
        : table.evaluateEquity(2 * c, tgon, tgother, eq);
    // MWC after the opponent drops and we win c points.
    double drop = at(table, postCrawford, tgon - c, tgother);

    // values at p = 0 and p = 1 of the dead-cube lines (gammon shares kept)
    double[] nd = line(table, postCrawford, eq, c, tgon, tgother);
    double[] dt = line(table, postCrawford, eq, 2 * c, tgon, tgother);
    // own cash point: where the opponent's take and drop are equal
    double cash = clamp(fraction(drop, dt));
    // own take point of a double by the opponent: where taking equals losing c points
    double ownDrop = at(table, postCrawford, tgon, tgother - c);
    double take = clamp(fraction(ownDrop, dt));
    boolean centered = b.cubeOwner == 0 || c <= 1;
    double liveNoDouble;
    if (p >= cash) {
      liveNoDouble = drop;
    } else if (centered && p <= take) {
      liveNoDouble = ownDrop;
    } else if (centered) {
      // The 1e-9 floor keeps the division finite when the cash and take points meet.
      liveNoDouble = ownDrop + (drop - ownDrop) * (p - take) / Math.max(cash - take, 1e-9);
    } else {
      liveNoDouble = nd[0] + (drop - nd[0]) * p / Math.max(cash, 1e-9);
    }
    // after a take the opponent owns the cube at 2c and cashes where we would drop 4c
    double[] redoubled = line(table, postCrawford, eq, 4 * c, tgon, tgother);
    double lose2c = at(table, postCrawford, tgon, tgother - 2 * c);
    double oppCash = clamp(fraction(lose2c, redoubled));
    // When the opponent needs 2c or less, a win with the cube already wins the match for them, so
    // only the dead-cube take is used; p = 1 takes it as well.
    double liveTake = tgother <= 2 * c || p >= 1.0 ? deadTake
        : (p <= oppCash ? lose2c : lose2c + (dt[1] - lose2c) * (p - oppCash) / Math.max(1 - oppCash, 1e-9));

    cd.setEqNoDouble(x * liveNoDouble + (1 - x) * deadNoDouble);
    cd.setEqDoubleTake(x * liveTake + (1 - x) * deadTake);
    cd.setEqDoubleDrop(drop);
    cd.computeStates(centered ? 1 : 2);
    CubeContext ctx = new CubeContext(tgon, tgother, table, c);
    double emgNoDouble = ctx.toEmg(cd.eqNoDouble);
    double emgTake = ctx.toEmg(cd.eqDoubleTake);
    double emgDrop = ctx.toEmg(cd.eqDoubleDrop);
    // Closeness is judged in money-equivalent units, so the same 0.1 limit holds at every score.
    cd.close = Math.abs(Math.min(emgTake, emgDrop) - emgNoDouble) < CLOSE || Math.abs(emgTake - emgDrop) < CLOSE;
    return cd;
  }

  /** the dead-cube match winning chance at cube c as a line in p: values at p = 0 and p = 1 */
  private static double[] line(MatchEquityTable table, boolean postCrawford, Equity eq, int c, int tgon, int tgother) {
    // gw and bw are shares of the wins; gammonProb includes backgammons, so gw − bw are the plain
    // gammons.
    double gw = eq.winProb(true) > 1e-7 ? eq.gammonProb(true) / eq.winProb(true) : 0;
    double bw = eq.winProb(true) > 1e-7 ? eq.backgammonProb(true) / eq.winProb(true) : 0;
    double gl = eq.winProb(false) > 1e-7 ? eq.gammonProb(false) / eq.winProb(false) : 0;
    double bl = eq.winProb(false) > 1e-7 ? eq.backgammonProb(false) / eq.winProb(false) : 0;
    double win = (1 - gw) * at(table, postCrawford, tgon - c, tgother) + (gw - bw) * at(table, postCrawford, tgon - 2 * c, tgother)
        + bw * at(table, postCrawford, tgon - 3 * c, tgother);
    double lose = (1 - gl) * at(table, postCrawford, tgon, tgother - c) + (gl - bl) * at(table, postCrawford, tgon, tgother - 2 * c)
        + bl * at(table, postCrawford, tgon, tgother - 3 * c);
    // Index 0 is p = 0 (all losses), index 1 is p = 1 (all wins).
    return new double[] { lose, win };
  }

  /** where on the line the value v lies, as a win chance */
  private static double fraction(double v, double[] line) {
    double span = line[1] - line[0];
    // A flat line has no crossing; 0.5 is returned then.
    return span == 0 ? 0.5 : (v - line[0]) / span;
  }

  private static double clamp(double p) {
    // Keeps the cash and take points within 0..1.
    return p < 0 ? 0 : (p > 1 ? 1 : p);
  }

  private static double at(MatchEquityTable table, boolean postCrawford, int away, int home) {
    if (postCrawford && (away == 1 || home == 1)) {
      return table.probability(away, home);
    }
    return table.getValue(away, home);
  }
}
