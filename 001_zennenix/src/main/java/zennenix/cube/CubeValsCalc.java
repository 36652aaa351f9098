package zennenix.cube;

import static zennenix.BoardListenerImpl.interpolate;

/**
 * Holds some values used for calculating when to give/take/redouble
 */
public final class CubeValsCalc extends CubeVals {

   /**
    * gammon (A) and backgammon (B) ratios of both sides
    */
   private double pTrueA, pFalseA, pTrueB, pFalseB;
   /**
    * take equity
    */
   double takeEquity;
   /**
    * drop equity
    */
   double dropEquity;
   /**
    * base take value
    */
   private double baseTake;
   /**
    * base drop value
    */
   private double baseDrop;
   /**
    * lower border of the window
    */
   private double windowLow;
   /**
    * upper border of the window
    */
   private double windowHigh;
   /**
    * weight between window and base values
    */
   private double weight;
   /**
    * no double equity
    */
   private double noDoubleEquity;
   /**
    *  the position
    */
   private zennenix.bot.Equity position;
   /**
    *  flipped copy of the position
    */
   private zennenix.bot.Equity scratchPosition;
   /**
    *  the cube step
    */
   private int step;

   /** 
    * Recursive redouble point computation
    * @param p the position to evaluate
    * @param mg my game points to score
    * @param mo my opponent game points to score
    * @param space cube step
    * @return the point value
    */
   private double redoubleEquity(zennenix.bot.Equity p, int mg, int mo, int space) {
      // The value is recursive: when x1 is not near zero and the gap exceeds twice the step, it is
      // scaled by the opponent's redouble point on the flipped position at twice the step, so the
      // step doubles on each level until the gap is no longer larger.
      loadProbs(p);
      double u = weightedEquity(mg, mo, space, pFalseA, pFalseB);
      double l = 1.0 - weightedEquity(mo, mg, space, pTrueA, pTrueB);
      // x1 places the equity after a win at this step linearly between l and u; equal u and l
      // would divide by zero.
      double x1 = (probs.getValue(mg, mo - space) - l) / (u - l);
      double r = x1;
      // The condition also stops the recursion when x1 is NaN, since !(NaN < 1e-5) is true only
      // for a non-NaN value or NaN alike, and mg must stay above 2 * space.
      if (!(x1 < 1e-5) && mg > 2 * space) {
         double s1 = probs.getValue(mo - space, mg);
         double s2 = probs.getValue(mo, mg - 2 * space);
         double e3 = weightedEquity(mo, mg, space, pTrueA, pTrueB);
         double r2 = (s1 - e3) / (s2 - e3);
         zennenix.bot.Equity flip = p.copy();
         flip.flipped();
         r = r2 * (1.0d - redoubleEquity(flip, mo, mg, 2 * space));
      }
      return r;
   }

   /**
    * Double point computation: the smaller of the values for the single and the doubled step
    * @param p the position to evaluate
    * @param mg my game points to score
    * @param mo my opponent game points to score
    * @param space cube step
    * @return the point value
    */
   private double doubleEquity(zennenix.bot.Equity p, int mg, int mo, int space) {
      loadProbs(p);
      double u = weightedEquity(mg, mo, space, pFalseA, pFalseB);
      double l = 1.0 - weightedEquity(mo, mg, space, pTrueA, pTrueB);
      double target = probs.getValue(mg, mo - space);
      double x1 = (target - l) / (u - l);
      // The second candidate uses twice the step, and the lower of the two points is returned.
      u = weightedEquity(mg, mo, space << 1, pFalseA, pFalseB);
      l = 1.0 - weightedEquity(mo, mg, space << 1, pTrueA, pTrueB);
      double x2 = (target - l) / (u - l);
      return x2 < x1 ? x2 : x1;
   }

   /**
    * set the 2 players probs
    * @param p the position to evaluate
    */
   private void loadProbs(zennenix.bot.Equity p) {
      pTrueA = p.gammonRatio(true);
      pTrueB = p.backgammonRatio(true);
      pFalseA = p.gammonRatio(false);
      pFalseB = p.backgammonRatio(false);
   }

   /**
    * Blended equity with twice the given step
    * @param mg my game points to score
    * @param mo my opponent game points to score
    * @param space cube step
    * @param pFalseA gammon ratio
    * @param pFalseB backgammon ratio
    * @return the blended equity
    */
   private double weightedEquity(int mg, int mo, int space, double pFalseA, double pFalseB) {
      // The cube is doubled before blending, so a step of 1 looks up results at 2, 4 and 6 points.
      return blendedEquity(mg, mo, 2 * space, pFalseA, pFalseB);
   }

   /**
    * Weight among the 3 cases:
    * - single win
    * - gammon
    * - backgammon
    * @param mg my game points to score
    * @param mo my opponent game points to score
    * @param space cube step
    * @param pFalseA gammon ratio
    * @param pFalseB backgammon ratio
    * @return the blended equity
    */
   private double blendedEquity(int mg, int mo, int space, double pFalseA, double pFalseB) {
      // The single win weight is what remains after the gammon and backgammon ratios, so the three
      // weights sum to 1.
      double e = (1d - pFalseA - pFalseB) * probs.getValue(mg - space, mo);
      e += pFalseA * probs.getValue(mg - 2 * space, mo);
      e += pFalseB * probs.getValue(mg - 3 * space, mo);
      return e;
   }

   /**
    * set up the take and drop values
    * @param s the cube step
    * @param mg my game points to score
    * @param mo my opponent game points to score
    * @param w the weight
    * @param p the position to evaluate
    */
   public final void setup(int s, int mg, int mo, double w, zennenix.bot.Equity p) {
      this.gap = mg;
      this.oppGap = mo;
      this.position = p;
      this.step = s;
      // The no double equity is fixed here and blended in by the weight in every equityWhen
      // method.
      this.noDoubleEquity = probs.evaluateEquity(s, mg, mo, p);

      // A flipped copy is kept so the take side is seen from the opponent while position itself
      // stays unchanged.
      scratchPosition = p.copy();
      scratchPosition.flipped();
      this.weight = w;
      // The take point uses the flipped position with our gaps and the drop point the original
      // with gaps swapped, each returned on our scale.
      baseTake = doubleEquity(scratchPosition, mg, mo, s);
      baseDrop = 1.0d - doubleEquity(p, mo, mg, s);

      /*
       * window borders
       */
      windowLow = redoubleEquity(scratchPosition, mg, mo, s);
      windowHigh = 1.0d - redoubleEquity(p, mo, mg, s);

      /*
       * take res. drop values are simply defined as weighted mean value:
       */
      takeEquity = (w * windowLow + (1d - w) * baseTake);
      dropEquity = (w * windowHigh + (1d - w) * baseDrop);
   }

   /**
    * equity when taking
    * @return the equity
    */
   public final double equityWhenTaking() {
      // setup must run first, since position, step and the window borders are read here.
      double dHere = position.winProb(true);
      loadProbs(position);
      double dFalse2L = 1.0d - blendedEquity(oppGap, gap, step, pFalseA, pFalseB);
      double dFalseNow = probs.getValue(gap, oppGap - step);
      double dTrueNow = probs.getValue(gap - step, oppGap);
      double dTrue2L = blendedEquity(gap, oppGap, step, pTrueA, pTrueB);

      double e;
      // The equity is linear in the win chance in three pieces, split at the window borders.
      if (dHere < windowLow) { // below the window
         e = interpolate(0, dFalse2L, windowLow, dFalseNow, dHere);
      } else if (dHere > windowHigh) { // above the window
         e = interpolate(windowHigh, dTrueNow, 1.0d, dTrue2L, dHere);
      } else { // inside the window
         e = interpolate(windowLow, dFalseNow, windowHigh, dTrueNow, dHere);
      }
      return weight * e + (1d - weight) * noDoubleEquity;
   }

   /**
    * equity when dropping
    * @return the equity
    */
   public final double equityWhenDropping() {
      double dHere = position.winProb(true);
      loadProbs(position);
      double dFalse2L = 1.0d - blendedEquity(oppGap, gap, step, pFalseA, pFalseB);
      double dFalseNow = probs.getValue(gap - step, oppGap);
      double dTrue2L = blendedEquity(gap, oppGap, step, pTrueA, pTrueB);

      double e;
      if (dHere > windowHigh) { // above the window
         e = interpolate(windowHigh, dFalseNow, 1.0d, dTrue2L, dHere);
      } else {
         // A zero upper border would make the interpolation span empty, so the drop equity is used
         // directly.
         if (windowHigh == 0.0d) {
            e = dFalseNow;
         } else {
            e = interpolate(0, dFalse2L, windowHigh, dFalseNow, dHere);
         }
      }
      return weight * e + (1d - weight) * noDoubleEquity;
   }

   /**
    * equity when redoubling
    * @return the equity
    */
   public final double equityWhenRedoubling() {
      double dHere = position.winProb(true);
      loadProbs(position);
      // Redoubling works one cube level up, at twice the step.
      int wfp = 2 * step;
      double dFalse2L = 1.0d - blendedEquity(oppGap, gap, wfp, pFalseA, pFalseB);
      double dFalseNow = probs.getValue(gap, oppGap - wfp);
      double dTrue2L = blendedEquity(gap, oppGap, wfp, pTrueA, pTrueB);

      double noRedouble = probs.evaluateEquity(wfp, gap, oppGap, position);
      double redouble = redoubleEquity(scratchPosition, gap, oppGap, wfp);
      double e;
      if (dHere > redouble) {
         // A redouble point at 1 or 0 would make one interpolation span empty, so both cases use
         // the drop equity directly.
         if (redouble == 1.0) {
            e = dFalseNow;
         } else {
            e = interpolate(redouble, dFalseNow, 1.0d, dTrue2L, dHere);
         }
      } else {
         if (redouble == 0.0d) {
            e = dFalseNow;
         } else {
            e = interpolate(0, dFalse2L, redouble, dFalseNow, dHere);
         }
      }
      return weight * e + (1d - weight) * noRedouble;
   }
}
