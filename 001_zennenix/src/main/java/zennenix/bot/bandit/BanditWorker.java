package zennenix.bot.bandit;

import zennenix.Board;
import zennenix.Roll;
import zennenix.bot.Equity;
import zennenix.bot.FilterSet;
import zennenix.bot.tachiai.Evaluator;
import zennenix.play.RankedMove;

import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This worker does all the simulation work.
 * The work is done in up to three phases for one trial,
 * narrowing down the arms between them. 
 * 
 */
public final class BanditWorker implements Runnable {

	private static Logger logger = LoggerFactory.getLogger("BanditWorker");
	/**
	 * Evaluator used for the roll-outs.
	 */
	private Evaluator evaluator;
	
	/**
	 * Filter settings used to narrow down the arms.
	 */
	private FilterSet settings; 
	
	/**
	 * Defines the contract between call and called-back.
	 */
	Trial trial;

	/**
	 * The worker runs while this is <code>true</code>; it is set
	 * to <code>true</code> again at the end of {@link #run()}.
	 */
	private volatile boolean running = true;

	/**
	 * Used to wait for all workers to complete. 
	 */
	CyclicBarrier barrier;
	
	/**
	 * Creates a new instance and associates the given evaluator.
	 * 
	 * @param evaluator delegate evaluator
	 * @param filterSet settings for move evaluation
	 */
	public BanditWorker(Evaluator evaluator, FilterSet filterSet) {
		super();
		this.evaluator = evaluator;
		this.settings = filterSet;
		evaluator.setUseBook(false);
	}

	/**
	 * simulates a trial run until its deadline
	 */
	public final void run() {

		long now = System.nanoTime();
		long availableTime = (trial.deadline - now);
		// The time is split in thirds; arms are narrowed at the end of the first and second third.
		long firstChanceToNarrowDown = now + availableTime / 3;
		long secondChanceToNarrowDown = now + (availableTime << 1) / 3;
		// current narrowing phase
		int narrowPhase = 1;
		while (running) {
			// run until the deadline of the trial
			now = System.nanoTime();
			if (now >= trial.deadline) {
				break;
			}
			// Each phase is entered only once, in order 2 and then 3.
			if (narrowPhase == 1 && now > firstChanceToNarrowDown) {
				// three separate time slices to narrow down the moves
				narrowPhase = narrowPhase + 1;
				narrowArms(narrowPhase);
			}
			if (narrowPhase == 2 && now > secondChanceToNarrowDown) {
				narrowPhase = narrowPhase + 1;
				narrowArms(narrowPhase);
			}
			//the step we came for: choose the arm for this trial
			final Arm arm = trial.arms[trial.strategy.selectArm(trial.arms)];
			final Trial currentTrial = trial;
			final int playLength = trial.playLength;
						
			//some helper objects along the ranking process
			final Equity ending = new Equity();
			final Roll roller = new Roll();
			int roundsSoFar = 0;
			// Every rollout is evaluated from the view of otherSide.
			int bestSide = currentTrial.otherSide;
			//alternate sides each move, starting with the opponent
			int bestMoveSide = Board.negate(currentTrial.onRoll);
			RankedMove[] cand_eval = null;
						
			/*
			 * Make the arm's move, then play on with the best moves of
			 * both sides until playLength moves are made or the game is won.
			 */
			Board loc = currentTrial.board.clone();
			loc.applyMove(arm.move);
			// Resetting the roll count makes each rollout of this arm start the dice sequence
			// again from its startRoll.
			arm.playout.rollCount = 0;			
			do {
				arm.playout.nextRoll(roller);
				cand_eval = evaluator.findMoves(loc, bestMoveSide, bestSide, roller.green, roller.red, ending, 1, currentTrial.evaluator);
				if(cand_eval != null && cand_eval.length > 0){
					loc.applyMove(cand_eval[0].move);
				}
				roundsSoFar++;
				// A rollout stops after playLength moves or when the side that just moved has won.
				if (roundsSoFar >= playLength || loc.hasWon(bestMoveSide)) {
					break;
				}
				bestMoveSide = Board.negate(bestMoveSide);				
			} while (true);
			
			final double reward;
			// The reward is the evaluation of the last move played; if no move was found, the
			// position is evaluated for the side that did not just move.
			if (cand_eval != null && cand_eval.length > 0) {
				//add the equity of the best move to the arm
				arm.position.add(cand_eval[0].eval);
				reward = cand_eval[0].eval.currentEquity(true);
			} else {
				//no move found: evaluate the position itself
				evaluator.evaluatePosition(loc, Board.negate(bestMoveSide), bestSide, ending, 1, currentTrial.evaluator);
				arm.position.add(ending);
				reward = ending.currentEquity(true);
			}
			arm.visits++;
			
			// without a move evaluator the reward is scaled to the unit range
			double score;
			if (currentTrial.evaluator != null) {
				score = reward;
			} else {
				score = Arm.scaleToUnit(reward);
			}
			
			//some metrics to calculate variance
			arm.total += score;
			arm.sumSquares += (score * score);
			// Sample variance (sum of squares − total²/n)/(n−1); visits is at least 2 here, so the
			// divisor is never zero.
			arm.variance = (arm.sumSquares - ((arm.total * arm.total) / arm.visits)) / (arm.visits -1) ;		
			
		}
		try {
			// Every worker waits here after its deadline; the last to arrive, together with the
			// caller, releases them all.
			barrier.await();
		} catch (InterruptedException e) {
			logger.error("Wait for worker failed", e);
		} catch (BrokenBarrierException e) {
			logger.error("Wait for worker failed", e);
		}
		this.running = true;
	}

	/**
	 * Reduces the search space
	 * @param phase
	 */
	private void narrowArms(int phase) {
		
			// manual adjust to have minimal amount ply searches completed for
			// each move
			int newMinMoves = Math
					.max(settings.minMoves(phase), trial.minMoves);
			int newMaxMoves = settings.maxMoves(phase);
			// The allowed equity gap is scaled to the unit range like value(); for example a gap
			// of 0.3 becomes 0.55.
			double maxEquityDiff = Arm.scaleToUnit(settings.maxEquityDiff(phase));

			// The arms keep the delegate's order, so arm 0 is the reference.
			final double firstArmValue = trial.arms[0].value();
			int armsLeft = 0;
			for (; armsLeft < trial.arms.length; armsLeft++) {
						
				// Arms with index up to newMinMoves are always kept.
				if (armsLeft <= newMinMoves) {
					continue;
				}
				if ((firstArmValue - trial.arms[armsLeft].value() > maxEquityDiff)
						|| (armsLeft > newMaxMoves)) {
					break;
				}
			}
			if (armsLeft < trial.arms.length) {
				// Only the first armsLeft-1 arms stay active for selection; arms are never removed
				// from the array.
				trial.strategy.setArmCount(armsLeft - 1);
			}
	}

}
