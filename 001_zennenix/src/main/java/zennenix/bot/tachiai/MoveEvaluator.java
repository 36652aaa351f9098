package zennenix.bot.tachiai;

import zennenix.Position;
import zennenix.cube.CubeContext;
import zennenix.cube.CubeEvaluatorFactory;
import zennenix.cube.EquityModel;
import zennenix.cube.MatchEquityTable;
import zennenix.bot.Equity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class containing necessary info for cube evaluation.
 *
 */
public final class MoveEvaluator {
	private static Logger log = LoggerFactory.getLogger("MatchEquityCalculator");
	private boolean usePostCrawford;
	private int cubeValue;
	/**
	 * Points still needed by the player on roll and by the other player.
	 */
	int tgon;
	int tgother;
	private MatchEquityTable cubeModel;
	private CubeContext matchEquity;

	/**
	 * Creates a match equity calculator
	 *
	 * @param cm MatchEquityTable
	 * @param pc boolean
	 * @param tgon int
	 * @param tgother int
	 * @param cv int
	 */
	public MoveEvaluator(MatchEquityTable cm, boolean pc, int tgon, int tgother,
						 int cv) {
		this.cubeModel = cm;
		this.usePostCrawford = pc;
		this.tgon = tgon;
		this.tgother = tgother;
		this.cubeValue = cv;
	}

	/**
	 * Creates a MatchEquityCalculator for use by
	 * cube equity evaluation of Equities
	 *
	 * @param pos Position Must not be a moneygame
	 * @throws IllegalArgumentException if position seems to be a moneygame
	 */
	public MoveEvaluator(Position pos) {
		if (pos.isMoney()) {
			throw new IllegalArgumentException(
			  "Matchlength must be greater than 0");
		}
		if (pos.useCube) {
			cubeModel = CubeEvaluatorFactory.getMatchEquityTable();
		}
		else {
			cubeModel = CubeEvaluatorFactory.getInstance().createTable(EquityModel.CUBELESS, 0.24);
		}
		cubeModel.setMatchLength(pos.matchLength);

		// Example: in a 7-point match with green on roll (whosOn -1) and green on 3 points, tgon
		// is 4.
		tgon = pos.matchLength -
		  (pos.whosOn == -1 ? pos.scoreGreen : pos.scoreRed);
		tgother = pos.matchLength -
		  (pos.whosOn == -1 ? pos.scoreRed : pos.scoreGreen);

		// Inconsistent scores are only logged; the computed values stay.
		if (!(tgon > 0 && tgother > 0 && tgon <= pos.matchLength && tgother
			 <= pos.matchLength)) {
			log.error(
			  "data are inconsistent; fall back to moneygame");

		}

		this.cubeValue = pos.board.getCube();

		// Post-Crawford rules apply when either side needs one point.
		usePostCrawford = (tgon == 1) || (tgother == 1);
	}

	/**
	 * Takes the equity and returns match equity
	 *
	 * @param e Equity
	 * @return double
	 */
	public final double evaluate(Equity e) {
		// More than 50 points to go on either side bypasses the table.
		if (tgon > 50 || tgother > 50) {
			return e.equity(true);
		}

		return usePostCrawford ?
		  cubeModel.evaluatePostCrawford(cubeValue, tgon, tgother, e) :
		  cubeModel.evaluateEquity(cubeValue, tgon, tgother, e);
	}

	public final void applyTo(Equity e) {
		if (tgon > 50 || tgother > 50) {
			e.setMatchEquity(e.equity(true), true);
			return;
		}

		if (usePostCrawford) {
			e.setMatchEquity(
			  cubeModel.evaluatePostCrawford(cubeValue, tgon, tgother, e),
			  true);
		}
		else {
			e.setMatchEquity(cubeModel.evaluateEquity(cubeValue, tgon, tgother, e), true);
		}

		// Match equity is clamped at 0.
		if (e.matchEquity(true) < 0) {
			e.setMatchEquity(0, true);
		}
	}

	/**
	 * Returns a MatchEquity object containing the evaluated win probability
	 *
	 * @return CubeContext
	 */
	public final CubeContext getCubeContext() {
		// Built once, so later changes to tgon or tgother are not seen.
		if (matchEquity == null) {
			matchEquity = new CubeContext(tgon, tgother, cubeModel,
								  cubeValue);
		}

		return matchEquity;
	}

	/**
	 * {@inheritDoc}
	 * @return int
	 */
	@Override
	public final int hashCode() {
		// Packs the flag at bit 24, tgon at bits 16-23, tgother at 8-15 and cube at 0-7. Values
		// above 255 spill into the next field. Example: false, 3, 5, 2 give 0x030502 = 197890.
		int result = 0;
		result = (usePostCrawford ? 1 : 0) << 8;
		result = (result | tgon) << 8;
		result = (result | tgother) << 8;
		result = result | cubeValue;
		return result;
	}

	/**
	 * {@inheritDoc}
	 * @return String , format not documented
	 */
	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("MatchID (").append("cube:").append(this.cubeValue).append(
		  '\n').append("tgon:").append(this.tgon).append(
		  '\n').append("tgother:").append(this.tgother).append('\n').
		  append(
			"usePostCrawford:").append(this.usePostCrawford).append('\n').append(
			"met:").
		  append(cubeModel).append(")");
		return sb.toString();
	}

}
