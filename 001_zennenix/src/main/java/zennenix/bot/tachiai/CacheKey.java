package zennenix.bot.tachiai;

import zennenix.Board;
import zennenix.bot.Equity;

import java.util.Arrays;

/**
 * Cache key for evaluated positions.
 */
public final class CacheKey {
	/**
	 * viewpoint is left out of equals and hashCode, so one entry serves both viewpoints;
	 * evaluationFor handles the mismatch.
	 */
	private int viewpoint;
	private int whosOn;
	private int searchDepth;
	private int boardHash;
	private byte[] posId;

	private int mecHash;

	Equity evaluation;

	/**
	 * Constructor for internal use
	 * @param viewpoint int
	 * @param whosOn int
	 * @param board Board
	 * @param searchDepth int
	 * @param mec MoveEvaluator
	 */
	public CacheKey(final int viewpoint, final int whosOn, final Board board,
					final int searchDepth, final MoveEvaluator mec) {
		this.viewpoint = viewpoint;
		this.whosOn = whosOn;
		this.searchDepth = searchDepth;
		this.boardHash = board.hashCode();
		this.posId = board.encode(whosOn);
		if (mec != null) {
			mecHash = mec.hashCode();
		}
		else {
			// All keys built without an evaluator share 123.
			mecHash = 123;
		}
	}

	/**
	 * equal-method method for this class
	 *
	 * @param obj Object
	 * @return boolean
	 */
	@Override
	public final boolean equals(final Object obj) {
		if (! (obj instanceof CacheKey)) {
			return false;
		}
		final CacheKey other = (CacheKey) obj;
		// Evaluators compare by hashCode only, so two with equal hashes share entries.
		return (this.boardHash == other.boardHash)
		  && Arrays.equals(this.posId, other.posId)
		  && (this.whosOn == other.whosOn)
		  && (this.searchDepth == other.searchDepth)
		  && (this.mecHash == other.mecHash);
	}

	@Override
	public final int hashCode() {
		// Uses only fields that equals compares, so equal keys hash equally.
		final int result = (whosOn == -1) ? 305414945 : -2023401864;
		return result ^ boardHash ^ searchDepth ^ mecHash;
	}

	/**
	 * Returns the stored evaluation if vp is the viewpoint specified in the constructor,
	 * otherwise a reset copy of it.
	 * @return Equity
	 */
	public final Equity evaluationFor(int vp) {
		if (viewpoint == vp)
			return evaluation;
		else {
			// evaluation must be set before a call with the other viewpoint, or copy() throws
			// NullPointerException.
			final Equity e = evaluation.copy();
			e.reset();
			return e;
		}
	}

	/**
	 * For internal debugging use. Not documented, exactly
	 */
	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("CacheEntry{").append("viewpoint=").append(viewpoint).append(
		  ", whosOn=").append(whosOn).append(", searchDepth=").append(searchDepth).
		  append(", boardHash=").append(boardHash).append(", posID=").append(Arrays.toString
		  (posId)).append(", mecHash=").append(mecHash).append(", eq=").append(evaluation).
		  append('}');
		return sb.toString();
	}

}
