package zennenix.cube;

/**
 * The outcome probabilities of a position (each outcome counted once: a gammon win is not also a
 * single win) together with the match equity table they are valued with. The doubling dialog fills
 * one; the give and take points are found by scaling it to other win chances.
 */
public final class CubeEvaluation {

  /** the evaluation the root functions scale; set by setContext */
  static CubeEvaluation current;

  /** cube value, own and opponent's points to go of the current context */
  static int cubeValue, awayScore, homeScore;

  public double winSingle, winGammon, winBackgammon;

  public double loseSingle, loseGammon, loseBackgammon;

  /** the match equity table used for the values */
  MatchEquityTable table;

  /** size of the match equity table */
  final int size;

  public CubeEvaluation(double winSingle, double winGammon, double winBackgammon, double loseSingle,
      double loseGammon, double loseBackgammon, MatchEquityTable table) {
    this.winSingle = winSingle;
    this.winGammon = winGammon;
    this.winBackgammon = winBackgammon;
    this.loseSingle = loseSingle;
    this.loseGammon = loseGammon;
    this.loseBackgammon = loseBackgammon;
    this.table = table;
    this.size = table.getSize();
  }

  /** an empty evaluation for a table of the given size; scaleFrom fills it */
  CubeEvaluation(int size) {
    this.size = size;
  }

  /**
   * Takes the outcomes of src scaled so that the win chance is p, keeping the gammon and
   * backgammon shares of the wins and of the losses.
   */
  void scaleFrom(double p, CubeEvaluation src) {
    // The shares are kept: src wins 0.6 (single 0.4, gammon 0.2) scaled to p 0.3 give single 0.2
    // and gammon 0.1.
    table = src.table;
    double win = src.winSingle + src.winGammon + src.winBackgammon;
    double lose = src.loseSingle + src.loseGammon + src.loseBackgammon;
    if (win > 0) {
      winSingle = src.winSingle * p / win;
      winGammon = src.winGammon * p / win;
      winBackgammon = src.winBackgammon * p / win;
    } else {
      // Without wins in src, all of p goes to single wins; losses below are treated the same way.
      winSingle = p;
      winGammon = winBackgammon = 0;
    }
    if (lose > 0) {
      loseSingle = src.loseSingle * (1 - p) / lose;
      loseGammon = src.loseGammon * (1 - p) / lose;
      loseBackgammon = src.loseBackgammon * (1 - p) / lose;
    } else {
      loseSingle = 1 - p;
      loseGammon = loseBackgammon = 0;
    }
  }

  /**
   * Match winning chances for no double (cube stays), double/take (cube doubled) and double/drop.
   *
   * @param cube the cube value
   * @param away own points to go
   * @param home opponent's points to go
   */
  void evaluate(int cube, int away, int home, EvaluationResult result) {
    result.maxValue = table.evaluateEquity(cube, away, home, this);
    // Double/take plays on at twice the cube (cube << 1).
    result.minValueB = table.evaluateEquity(cube << 1, away, home, this);
    // On a drop the opponent scores cube points at once, so only own points to go change.
    result.minValueD = table.getValue(away - cube, home);
  }

  /** makes this the evaluation the root functions use, at the given cube and scores */
  void setContext(int cube, int gap, int oppGap) {
    current = this;
    cubeValue = cube;
    awayScore = gap;
    homeScore = oppGap;
  }

  /** the results of the current evaluation scaled to the win chance p */
  static EvaluationResult evaluateScaled(double p) {
    EvaluationResult result = new EvaluationResult();
    // A new evaluation each call, so scaling never changes current.
    CubeEvaluation scaled = new CubeEvaluation(current.size);
    scaled.scaleFrom(p, current);
    scaled.evaluate(cubeValue, awayScore, homeScore, result);
    return result;
  }

  /**
   * Finds the win chance where f changes sign, scanning in steps of 0.01 and then halving the
   * interval.
   *
   * @param f the function
   * @param fromBelow true to find the lowest such point, false the highest
   * @return the win chance, or -1 if f does not change sign in 0..1
   */
  static double solve(RootFunction f, boolean fromBelow) {
    final int steps = 100;
    double prevX = fromBelow ? 0.0 : 1.0;
    // Scans up from 0 when fromBelow, otherwise down from 1.
    double prevY = f.evaluate(prevX);
    for (int i = 1; i <= steps; i++) {
      double x = fromBelow ? i / (double) steps : 1.0 - i / (double) steps;
      double y = f.evaluate(x);
      // An exact zero at the previous point is that point itself.
      if (prevY == 0) {
        return prevX;
      }
      if ((prevY < 0) != (y < 0) || y == 0) {
        // lo is the end already scanned, so when scanning down lo lies above hi; the halving works
        // either way.
        double lo = prevX, hi = x, fLo = prevY;
        // 40 halvings narrow the 0.01 step to about 0.01 / 2^40, roughly 1e-14.
        for (int k = 0; k < 40; k++) {
          double mid = (lo + hi) / 2;
          double fm = f.evaluate(mid);
          // The end that keeps the sign of fLo moves; an exact zero moves hi.
          if ((fm < 0) == (fLo < 0) && fm != 0) {
            lo = mid;
            fLo = fm;
          } else {
            hi = mid;
          }
        }
        return (lo + hi) / 2;
      }
      prevX = x;
      prevY = y;
    }
    return -1;
  }
}
