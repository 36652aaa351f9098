/*
 * Sums, over a sequence of rolls, how far each roll moved the win, gammon and backgammon
 * probabilities of both sides. It also sums match, gammon-weighted and cubeful equities when they
 * are present. accumulate is called once per roll with the equity before and after it. toEquity
 * reports the running totals as an Equity, and adjustEquity subtracts them from a starting equity
 * to give a luck-corrected one. The optional totals start at the sentinel -999.0 and become 0 on
 * first use, so an unset total is told apart from a zero one.
 */
package zennenix.play.rollout;

import zennenix.Board;
import zennenix.Position;
import zennenix.bot.Equity;
import zennenix.cube.CubeDecision;
import zennenix.cube.CubefulEquityDecision;

import fbut.text.NumberFormatter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
* Class LuckAccumulator
* accumulates the luck as differences between the equities before and after each roll
*
*/
public final class LuckAccumulator implements Cloneable
{
	private static Logger log = LoggerFactory.getLogger("LuckAccumulator");
	private static NumberFormatter formatter = new NumberFormatter("%6.3f ");
	
	
    /**
     * -999.0 marks a total that has never received a contribution; accumulate replaces it with 0
     * before the first addition, and toEquity copies it only once it has left the sentinel.
     */
    private double matchEquity = -999.0;
    private double gammonEquity = -999.0;
    private double cubeLuck = -999.0;
    /**
     * These six sums start at 0 and are added to on every call; "mine" is the side the before
     * equity is read from with true, "opp" the side read with false.
     */
    private double mineWin;
    private double mineGammon;
    private double mineBackgammon;
    private double oppWin;
    private double oppGammon;
    private double oppBackgammon;


	/**
	 * 
	 * Checks the given state (Equity after move) and computes the luck out of its differences to before
	 * 
	 * @param before
	 * @param after
	 * @param whosOn
	 */
	public final void accumulate(Equity before, Equity after, boolean whosOn)
	{
	// compute winning-gammon-backgammon-probs for both sides and store their difference
		this.mineWin += after.winProb(whosOn) - before.winProb(true);
		// The before value is always read with true or false, the after value with whosOn or its
		// negation. For example, with whosOn false, mineGammon gains after.gammonProb(false) -
		// before.gammonProb(true).
		this.mineGammon += after.gammonProb(whosOn) - before.gammonProb(true);
		this.mineBackgammon += after.backgammonProb(whosOn) - before.backgammonProb(true);
		this.oppWin += after.winProb(!whosOn) - before.winProb(false);
		this.oppGammon += after.gammonProb(!whosOn) - before.gammonProb(false);
		this.oppBackgammon += after.backgammonProb(!whosOn) - before.backgammonProb(false);
		// A match equity counts as present only when its magnitude is below 998, so the -999.0
		// sentinel marks a money game: 0.6 gives isMatch true, while -999.0 gives 999 < 998,
		// false. Only after is tested here.
		boolean isMatch = Math.abs(after.matchEquity(true)) < Math.abs(-999.0) - 1.;
		if (isMatch)
		{
			// The first contribution turns the sentinel into 0, so the sum starts from zero rather
			// than from -999.0.
			if (this.matchEquity == -999.0)
				this.matchEquity = 0.;
			this.matchEquity += after.matchEquity(whosOn) - before.matchEquity(true);
		}
	
		// compute and accumulate emg-equity-differences
		if (Math.abs(after.emgValue(true)) < Math.abs(-999.0) - 1.)
		{
			// Same sentinel handling as for matchEquity, guarded by the same magnitude test on
			// after.emgValue(true).
			if (this.gammonEquity == -999.0)
				this.gammonEquity = 0.;
			this.gammonEquity += after.emgValue(whosOn) - before.emgValue(true);
		}
		
		// Only warns and does not clamp when any of the player's three sums leaves [-1, 1]; the
		// opponent's sums are not checked.
		if (this.mineWin < -1. || this.mineWin > 1. || this.mineGammon < -1. || this.mineGammon > 1. || this.mineBackgammon < -1. || this.mineBackgammon > 1.)
			log.warn("Attention Luck greater 1????" + this);
	
		// if Cube
		CubeDecision bb = before.getCubeDecision();
		CubeDecision ab = after.getCubeDecision();
		// Cube luck is added only when both equities carry a CubeDecision; if either lacks one,
		// this roll adds nothing to cubeLuck.
		boolean cube = bb != null && ab != null;
		if(cube)
		{
			if(this.cubeLuck == -999.0)
				this.cubeLuck = 0.;
			// Bit 0 is set for a match and bit 1 when whosOn is false; the before value is always
			// read without bit 1. Example: a match roll with whosOn false reads after with flags 3
			// and before with flags 1.
			int flags = (isMatch ? 1 : 0) | (whosOn ? 0 : 2) ;
			this.cubeLuck += ab.getEquity(flags) - bb.getEquity(isMatch ? 1 : 0);
		}
	}

	/**
	 * Takes the given baseEquity (Equity before RollMove) and adjusts it by the gained luck
	 * 
	 * @param baseEquity Equity before (error-free) Move
	 * @param pos
	 * @param whosOn
	 * @return
	 */
	public final Equity adjustEquity(Equity baseEquity, Position pos, boolean whosOn)
	{
			CubeDecision cubeDecision = null;
			Equity baseEq2 = new Equity();
			// Each probability is the base value minus the accumulated luck, and the equity is
			// then recomputed from them; e.g. a base win of 0.55 with mineWin 0.10 gives 0.45.
			baseEq2.setWinProb(baseEquity.winProb(true) - this.mineWin, baseEquity.winProb(false) - this.oppWin);
			baseEq2.setGammonPair(baseEquity.gammonProb(true) - this.mineGammon, baseEquity.gammonProb(false) - this.oppGammon);
			baseEq2.setBackgammonPair(baseEquity.backgammonProb(true) - this.mineBackgammon, baseEquity.backgammonProb(false) - this.oppBackgammon);
			baseEq2.recomputeEquity();
			boolean match = false;
			// compute match luck
			if (pos != null && pos.isMatch())
			{
				// For a match position the match equity is recomputed from the adjusted
				// probabilities; whosOn picks either pos.whosOn or its Board.negate value as the
				// side passed on.
				int lwhosOn = whosOn ? (int)pos.whosOn : Board.negate(pos.whosOn);
				match = true;
				baseEq2.computeEquity(pos.matchLength, pos.getCube(), lwhosOn, pos.scoreGreen, pos.scoreRed);
			}
			// add gammon-luck
			boolean cb = Math.abs(this.gammonEquity) < Math.abs(-999.0) - 1.;
			// The gammon-weighted value is replaced only once gammonEquity has left the sentinel,
			// using the same magnitude test as accumulate.
			if (cb)
				baseEq2.setEmg(baseEquity.emgValue(true) - this.gammonEquity, true);
			// add cubeluck
			if(this.cubeLuck != -999.0)
			{
				// Once cube luck has been collected, the base equity must carry a CubeDecision,
				// otherwise a RuntimeException is thrown.
				cubeDecision = baseEquity.getCubeDecision();
				if(cubeDecision == null)
					throw new RuntimeException("adjust equity, cubefule but without a CubeDecision?");
				int flags = (match ? 1 : 0) | (whosOn ? 0 : 2);
				// Flags are built as in accumulate, but the match bit comes from pos rather than
				// from the equity. Example: a base cubeful value of 0.40 and cubeLuck 0.15 give a
				// new CubefulEquityDecision of 0.25.
				double sum = cubeDecision.getEquity(flags) - this.cubeLuck;
				cubeDecision = new CubefulEquityDecision(sum);	
				baseEq2.setCubeDecision(cubeDecision);
			}
			return baseEq2;
	}

	/**
	 * Returns the accumulated luck as Equity
	 * 
	 * @return Equity representing collected luck
	 */
	public final Equity toEquity()
	{
		// The six sums become the probabilities of a fresh Equity, so the result is the luck
		// itself rather than an adjusted position value.
		Equity eq = new Equity();
		eq.setWinProb(this.mineWin, this.oppWin);
		eq.setGammonPair(this.mineGammon, this.oppGammon);
		eq.setBackgammonPair(this.mineBackgammon, this.oppBackgammon);
		eq.recomputeEquity();
		if (this.matchEquity != -999.0)
			eq.setMatchEquity(this.matchEquity, true);
		if (this.gammonEquity != -999.0)
			eq.setEmg(this.gammonEquity, true);
		if (this.cubeLuck != -999.0)
		{
			CubefulEquityDecision cubeDecision = new CubefulEquityDecision();
			// Cube luck is stored as the cubeful equity of a new CubefulEquityDecision.
			cubeDecision.eqCubeFul = this.cubeLuck;
			eq.setCubeDecision(cubeDecision);
		}
		return eq;
	}

   // for debugging
	/**
	 * 
	 * Returns Accumulator as String
	 */
	public final String toString()
	{
		// The six probability sums are always printed; ME and EMG are added whenever their totals
		// differ from 0.
		StringBuffer erg = new StringBuffer(100);
		erg.append("DmW:" + formatter.format(this.mineWin));
		erg.append("DmG:" + formatter.format(this.mineGammon));
		erg.append("DmB:" + formatter.format(this.mineBackgammon));
		erg.append("DoW:" + formatter.format(this.oppWin));
		erg.append("DoG:" + formatter.format(this.oppGammon));
		erg.append("DoB:" + formatter.format(this.oppBackgammon));
		if (this.matchEquity != 0)
			erg.append("ME:" + formatter.format(this.matchEquity));
		if (this.gammonEquity != 0)
			erg.append("EMG:" + formatter.format(this.gammonEquity));
		return erg.toString();
	}
}
