package zennenix.bot.bandit;

import zennenix.Move;
import zennenix.bot.Equity;
import zennenix.play.rollout.Playout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Statistics for a trial. A trial is running one rollout
 * of a move on a given position.
 * 
 * Keeps the visit count and score sums, and calculates
 * expected value. 
 * 
 */
final class Arm implements Cloneable, Comparable{
	
	private static Logger logger = LoggerFactory.getLogger("MEPArm");
	
	/**
	 * Move to make.
	 */
	Move move;
	
	/**
	 * Equity after this move.
	 */
	Equity position;
	
	int visits;
	
	/**
	 * the playout this arm makes
	 */
	Playout playout;
	
	/**
	 * Accumulates total score, needed for variance
	 * calculation.
	 */
	double total;
	
	/**
	 * Sum of squares of total score, needed for variance calculation
	 */
	double sumSquares;
	
	/**
	 * variance of this arm
	 */
	double variance;
	
	public Arm(Move move, Equity position) {
		super();
		this.move = move;
		this.position = position;
		// An arm starts at one visit because its equity already holds the delegate's initial
		// evaluation; this also keeps value() from dividing by zero.
		visits = 1;
	}
	
	public final Arm copy() {
		Arm arm = null;
		try {
			arm = (Arm) super.clone();
		} catch (CloneNotSupportedException e) {
			logger.error("clone not possible???");
		}
		return arm;
	}
	
	public final int compareTo(Object o){
		final Arm other = (Arm) o;
		// The order is reversed, so Arrays.sort puts the highest value first.
		double result = other.value() - value();
		if(result < 0){
			return -1;
		}else if(result > 0){
			return 1;
		}else{
			return 0;
		}
	}

	/**
	 * @return average equity per visit, scaled to the unit range
	 * unless it is a match equity
	 */
	public final double value() {
		if(!position.hasMatchEquity){
			// Money equity per visit is mapped to 0..1 so the strategies compare values on the
			// same scale as match equity.
			return scaleToUnit( position.currentEquity(true) / visits); 
		} else {
			return (position.currentEquity(true) / visits);
		}	
	}
	
	public static double scaleToUnit(double value) {
		//scale values to a range from 0 to 1
		return (value + 3) /6;
	}

	public final Object clone(){
		return this.copy();
	}
}
