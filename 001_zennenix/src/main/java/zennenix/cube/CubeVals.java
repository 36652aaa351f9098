package zennenix.cube;

/**
 * holds a collection of values used for computing the cube behavior
 */
public class CubeVals {

   /**
    * Equity when no double cube is consider
    */
   private double noDouble;
   /**
    * Equity when the double cube is taken
    */
   private double doubleTake;
   /**
    * Equity when the double cube is dropped
    */
   private double doubleDrop;
   /**
    * Equity When the cube is redoubled
    */
   private double doubleRedouble;
   /**
    * From which gammon price you can give the cube
    */
   private double minGivePoint;
   /**
    * From which gammon price you must give the cube
    */
   private double maxGivePoint;
   /**
    * Minimum take point
    */
   private double minTakePoint;
   /**
    * The window between giving and not giving the cube
    */
   private double doublingWindow;
   /**
    * The Early Late indicator
    */
   private double earlyLate;
   /**
    * Used for paying gammon price
    */
   private double gammonPrice;
   /**
    * Cubeless equity scaled by the cube value
    */
   private double equity;
   /**
    * The match equity table used for evaluation
    */
   protected MatchEquityTable probs = CubeEvaluatorFactory.getMatchEquityTable();
   /**
    * The first player distance before match ends
    */
   protected int gap;
   /**
    * The second player distance before match ends
    */
   protected int oppGap;

   /**
    * @return equity when no double cube is consider
    */
   public final double getNoDouble() {
      return noDouble;
   }

   /**
    * @return equity when the double cube is taken
    */
   public final double getDoubleTake() {
      return doubleTake;
   }

   /**
    * @return equity when the double cube is dropped
    */
   public final double getDoubleDrop() {
      return doubleDrop;
   }

   /**
    * @return equity I get when I redouble cube
    */
   public final double getDoubleRedouble() {
      return doubleRedouble;
   }

   /**
    * @return minimum give point
    */
   public final double getMinGivePoint() {
      return minGivePoint;
   }

   /**
    * @return maximum give point
    */
   public final double getMaxGivePoint() {
      return maxGivePoint;
   }

   /**
    * @return minimum take point
    */
   public final double getMinTakePoint() {
      return minTakePoint;
   }

   /**
    * @return doubling Window
    */
   public final double getDoublingWindow() {
      return doublingWindow;
   }

   /**
    * @return Early Late rate
    */
   public final double getEarlyLate() {
      return earlyLate;
   }

   /**
    * @return Gammon Price gain
    */
   public final double getGammonPrice() {
      return gammonPrice;
   }

   /**
    * @return cubeless equity scaled by the cube value
    */
   public final double getEquity() {
      return equity;
   }

   /**
    * compute all values.
    * @param matchLength in points
    * @param betAmount the cube value
    * @param points the player have done
    * @param opPoints the opponent have done
    * @param bbd the gammon chances
    */
   public final void compute(int matchLength, int betAmount, int points, int opPoints, CubeEvaluation bbd) {
      // Gaps are the points still needed, so a 7 point match at 3 gives gap 4.
      this.probs = bbd.table;
      this.gap = matchLength - points;
      this.oppGap = matchLength - opPoints;
      //Calculate equity
      this.equity = betAmount * bbd.winSingle + betAmount * bbd.winGammon * 2.0 + betAmount * bbd.winBackgammon * 3.0 - betAmount * bbd.loseSingle - betAmount * bbd.loseGammon * 2.0 - betAmount * bbd.loseBackgammon * 3.0;
      //calculate early late
      this.earlyLate = MatchEquityTable.earlyLate(gap, oppGap);
      // A negative result marks a value that could not be computed; 9.9 stands in for it, here and
      // for the points below.
      if (this.earlyLate < 0) {
         this.earlyLate = 9.9;
      }
      //calculate gammon price
      double g1 = probs.getValue(gap - 2 * betAmount, oppGap);
      double g2 = probs.getValue(gap - betAmount, oppGap);
      double g3 = probs.getValue(gap, oppGap - betAmount);
      // The gammon price is the extra match equity from a gammon divided by what a single game
      // swings. Equal g2 and g3 would divide by zero and are sent to 9.9 through -1.
      this.gammonPrice = (g2 == g3) ? -1d : (g1 - g2) / (g2 - g3);
      if (this.gammonPrice < 0) {
         this.gammonPrice = 9.9;
      }
      //calculate the equities
      this.noDouble = probs.evaluateEquity(betAmount, gap, oppGap, bbd);
      // A shift by 1 doubles the cube and a shift by 2 quadruples it, so take and redouble are
      // evaluated at twice and four times the current value.
      this.doubleTake = probs.evaluateEquity(betAmount << 1, gap, oppGap, bbd);
      // Dropping hands the opponent one game at the current cube, which is a plain table lookup.
      this.doubleDrop = probs.getValue(gap - betAmount, oppGap);
      this.doubleRedouble = probs.evaluateEquity(betAmount << 2, gap, oppGap, bbd);
      //calculate minGivePoint
      bbd.setContext(betAmount, gap, oppGap);
      this.minGivePoint = CubeEvaluation.solve(new EquityDifferenceFunction(), true);
      if (this.minGivePoint < 0) {
         this.minGivePoint = 9.9d;
      }
      //calculate maxGivePoint
      bbd.setContext(betAmount, gap, oppGap);
      this.maxGivePoint = CubeEvaluation.solve(new MonotoneEquityFunction(), false);
      if (this.maxGivePoint < 0) {
         this.maxGivePoint = 9.9d;
      }
      //calculate minTakePoint
      bbd.setContext(betAmount, gap, oppGap);
      this.minTakePoint = CubeEvaluation.solve(new ValueDifference(), false);
      if (this.minTakePoint < 0) {
         this.minTakePoint = 9.9d;
      }
      //calculate cube window
      this.doublingWindow = this.minTakePoint - this.minGivePoint;
      // The window is only meaningful when both points were found; otherwise it also becomes 9.9.
      if (this.minTakePoint == 9.9d || this.minGivePoint == 9.9d) {
         this.doublingWindow = 9.9d;
      }
   }

   /**
    * just a beautiful output
    * @return the string version
    */
   @Override
   public String toString() {
      StringBuffer b = new StringBuffer(500);
      b.append('C').append('u').append('b').append('e').append('V').append('a').append('l').append('s').append(':').append('\n');
      b.append("  noDouble:").append(noDouble).append("\n");
      b.append("  doubleTake:").append(doubleTake).append("\n");
      b.append("  doubleDrop:").append(doubleDrop).append("\n");
      b.append("  doubleRedouble:").append(doubleRedouble).append("\n");
      b.append("  minGivePoint:").append(minGivePoint).append("\n");
      b.append("  maxGivePoint:").append(maxGivePoint).append("\n");
      b.append("  minTakePoint:").append(minTakePoint).append("\n");
      b.append("  doublingWindow:").append(doublingWindow).append("\n");
      b.append("  earlyLate:").append(earlyLate).append("\n");
      b.append("  gammonPrice:").append(gammonPrice).append("\n");
      b.append("  equity:").append(equity).append("\n");
      return b.toString();
   }

   /**
    * @return the match equity used for evaluation
    */
   public final MatchEquityTable getProbs() {
      return probs;
   }
}
