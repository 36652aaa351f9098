package zennenix.bot.bandit;

import zennenix.Board;
import zennenix.bot.tachiai.MoveEvaluator;

/**
 * Wraps the information of a single trial run.
 * Only used internally by {@link BanditWorker} and 
 * {@link SimpleBandit}. 
 * 
 */
public final class Trial {
	/**
	 * The current board.
	 */
	Board board; 

	/**
	 * The maximum length of playouts.
	 * Default is 5.
	 */
	int playLength = 5;
	
	/**
	 * The absolute nanosecond timestamp of the deadline for
	 * the running trial. 
	 */
	long deadline;
	
	/**
	 * The minimum of moves to roll out.
	 */
	int minMoves;
	
	/**
	 * {@link Strategy} instance of current trial.
	 */
	Strategy strategy;
	
	/**
	 * Arms as candidates
	 */
	Arm[] arms;
	
	/**
	 * the side on roll that makes the evaluated move
	 */
	int onRoll;
	
	/**
	 * the side from whose view the rollouts are evaluated
	 */
	int otherSide;
	
	/**
	 * The {@link MoveEvaluator} passed on to the evaluator
	 * during a rollout; may be <code>null</code>.
	 */
	MoveEvaluator evaluator;
}
