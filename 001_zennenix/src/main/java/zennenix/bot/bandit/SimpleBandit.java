package zennenix.bot.bandit;

import zennenix.Board;
import zennenix.bot.Equity;
import zennenix.bot.FilterSet;
import zennenix.bot.tachiai.Evaluator;
import zennenix.bot.tachiai.MoveEvaluator;
import zennenix.cube.CubeContext;
import zennenix.cube.CubeDecision;
import zennenix.cube.CubeEvaluator;
import zennenix.cube.GameState;
import zennenix.play.RankedMove;
import zennenix.play.rollout.Playout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Evaluates moves using a multi-armed bandit algorithm.
 * The arms in this case are combinations of move and resulting
 * position (equity) after making that move. 
 * The 'reward' for an arm is the result of a short roll-out of
 * the arm's position with the delegate evaluator.
 * 
 * Arms are selected iteratively by a strategy: Softmax, UCB1 or UCB1-Tuned.
 * 
 * This class contains the controlling logic, the actual simulation is done
 * by worker threads, one for each thread of the {@link CentralThreadPool}.
 * The workers run until a common deadline and then meet at a barrier,
 * after which their results are summed up.
 * 
 */
public final class SimpleBandit implements Evaluator {

	private static Logger logger = LoggerFactory.getLogger("SimpleBandit");
	
	/**
	 * The evaluator that is used to initially fill all arms with values
	 */
	private Evaluator delegate;
	
	/**
	 * The strategy to select next arm.
	 */
	private StrategyType strategyType;
	
	/**
	 * Filter settings used to select and narrow down the candidate moves.
	 */
	private FilterSet settings;
	
	/**
	 * Barrier shared with the workers to wait for their completion.
	 */
	private CyclicBarrier barrier;
	
	/**
	 * The {@link BanditWorker} instances, one per pool thread.
	 */
	private List workers;
	
	/**
	 * Base of the playout random seed; -1 uses random seeds.
	 */
	private int fixedSeed = -1;
	
	public SimpleBandit(Evaluator delegate, StrategyType strategyType, boolean clock){
		super();
		this.delegate = delegate;
		this.strategyType = strategyType;
		settings = FilterSet.CUBE_SET;
		
		workers = new ArrayList();
		syncWorkers();
	}
	
	/**
	 * Workers are created, or dropped, only when the pool size differs from the worker count.
	 */
	private void syncWorkers() {
		//to be able to change the pool size, so changes can be catched
		//see CentralThreadPool
		if (workers.size() == CentralThreadPool.getPoolSize()) {
			// worker size hasn't changed, no need to ramp up/down
			return;
		}

		if (workers.size() > CentralThreadPool.getPoolSize()) {
			// worker size has ramped down
			while (workers.size() > CentralThreadPool.getPoolSize()) {
				workers.remove(0);
			}
		} else {
			// worker size has ramped up
			for (int i = workers.size(); i < CentralThreadPool.getPoolSize(); i++) {
				final BanditWorker worker = new BanditWorker(delegate.copy(),
						settings);
				workers.add(worker);
			}
		}
		// One party per worker plus one for the calling thread in findMovesDepth.
		barrier = new CyclicBarrier(workers.size() + 1);
		for (Iterator i = workers.iterator(); i.hasNext();) {
			BanditWorker worker = (BanditWorker) i.next();
			worker.barrier = barrier;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public final void evaluatePosition(Board board, int side, int minSide, Equity equity,
			int initialDepth, MoveEvaluator newRanker) {
		delegate.evaluatePosition(board, side, minSide, equity, initialDepth, newRanker);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public final RankedMove[] findMoves(Board board, int side, int depth, int green, int red, Equity equity,
			int initialDepth, MoveEvaluator newRanker) {
		return delegate.findMoves(board, side, depth, green, red, equity, initialDepth, newRanker);
	}


	/**
	 * Ranks the moves for the given roll with bandit roll-outs.
	 * 
	 * @param board the board
	 * @param side side to roll
	 * @param minSide the view side
	 * @param green first die
	 * @param red second die
	 * @param ending ending board (equity)
	 * @param depth not used
	 * @param minMoves number of moves to return at most
	 * @param ranker the move evaluator to use
	 * @return array of results. Order is already sorted.
	 * May return <code>null</code> if the delegate found no moves.
	 */
	public final RankedMove[] findMovesDepth(Board board, int side, int minSide, int green, int red, Equity ending, int depth, int minMoves, MoveEvaluator ranker) {
		syncWorkers();
		// The delegate's ranking supplies the candidate moves; an empty ranking ends the search
		// with null.
		RankedMove response[] = delegate.findMoves(board, side, side, green, red, ending, 2000, ranker);
		if (response == null || response.length == 0) {
			return null;
		}
		// check moves to run with
		int numMoves = 0;
		FilterSet theFilterSet = settings;
		double threshold;
		double topEquity;
		
		if (ranker != null) {
			// With a ranker the top equity is compared in cube-adjusted match equity, otherwise in
			// cubeful money equity.
			topEquity = ranker.evaluate(response[0].eval);				
			final CubeContext equityContext = ranker.getCubeContext();
			topEquity = equityContext.toEmg(topEquity);
			
		} else {
			topEquity = response[0].eval.equity(true);
		}
		// heuristics for move list
		int plyplus = 0;

		threshold = topEquity - theFilterSet.maxEquityDiff(1 + plyplus);
		final int newMinMoves = theFilterSet.minMoves(1 + plyplus);
		int maxStart = Math.min(theFilterSet.maxMoves(1 + plyplus), response.length);
		for (int i = 0; i < maxStart && response[i] != null; i++) {
			// The first newMinMoves moves are always kept; after that a move stays only while it
			// is within maxEquityDiff of the top.
			if (i < newMinMoves || !(threshold > response[i].eval.currentEquity(true))){
				numMoves++;
			} else {
				break;
			}
		}
		logger.warn("SSS response not num_Moves:" + numMoves);
		//
		final Arm[] arms = new Arm[numMoves];
		// Maps each move to its root arm index so worker results can be matched back even though a
		// worker's arms are separate copies.
		final Map armNumber = new HashMap();
		for (int i = 0; i < numMoves; i++) {
			arms[i] = new Arm(response[i].move, response[i].eval);
			armNumber.put(response[i].move,i);
		}
		//initialize a trial for each thread
		final int numWorkers = CentralThreadPool.getPoolSize();
		// Every worker shares a single deadline one second (1E9 ns) from now.
		final long deadlineForAll = (long) (System.nanoTime() + 1E9); 
		for (int i = 0; i< numWorkers; i++){
			Trial trial = new Trial();
			trial.board = board;
			trial.deadline = deadlineForAll;
			// Each trial gets its own arm copies and equities, so workers never write to shared
			// arms.
			trial.arms = cloneArms(arms);
			trial.strategy = createStrategy(strategyType, numMoves);
			trial.onRoll = side;
			trial.otherSide = side;
			trial.minMoves = minMoves;
			trial.evaluator = ranker;
			for (int ii = 0; ii < numMoves; ii++) {
				Playout rollers; 
				if(fixedSeed != -1){
					// With a fixed seed, each worker i and arm ii gets seed fixedSeed + i*ii + ii,
					// so runs repeat exactly.
					rollers = new Playout(fixedSeed + i * ii + ii);
				} else {
					rollers = new Playout();
				}
				rollers.initialize();
				rollers.length = 2; // length of rollout
				rollers.mode = Playout.DEFAULT_MODE;	
				double fudge = Math.random();
				// start index among the 36 possible dice rolls
				rollers.startRoll  = (int)((fudge * 36));
				//
				trial.arms[ii].playout = rollers;
			}
			//share information between trial and worker
			BanditWorker worker = (BanditWorker) workers.get(i);
			// Handing over the trial must happen before submit, since run() reads it at once.
			worker.trial = trial;
			// go off!
			CentralThreadPool.submit((Runnable) workers.get(i));
		}
		//wait for all workers to finish
		try {
			// Blocks until every worker has reached the barrier after its deadline.
			barrier.await();
		} catch (InterruptedException e) {
			logger.error("Wait for worker failed", e);
		} catch (BrokenBarrierException e) {
			logger.error("Wait for worker failed", e);
		}
		// Clears the barrier so the next search can use it again.
		barrier.reset();
		
		//incorporate results from workers
		for (int i = 0; i< numWorkers; i++){
			Trial trial = ((BanditWorker)workers.get(i)).trial;
			for (int armIdx = 0; armIdx < arms.length; armIdx++) {
				Arm workersArm = trial.arms[armIdx];
				int rootsArmIndex = (Integer)armNumber.get(workersArm.move);
				Arm rootsArm = arms[rootsArmIndex];
				// Root arms add up each worker's equity sums and visit counts, then line 460
				// divides by the visits.
				rootsArm.position.add(workersArm.position);
				rootsArm.visits += workersArm.visits;
			}
		}
		//divide totalled results and get if eligible get match equity
		for (int i = 0; i < arms.length; i++) {
			// Turns the summed equity into a per-visit average; visits is at least 1.
			arms[i].position.scale(1.0d / arms[i].visits);
			if(ranker != null) {
				final double value = ranker.evaluate(arms[i].position);
				arms[i].position.setMatchEquity(value, true);
			}		
		}
		
		//sort the array
		Arrays.sort(arms);
		
		//put new response to the evaluator to consume
		RankedMove[] result = new RankedMove[Math.min(minMoves, arms.length)];
		for (int i = 0; i < result.length; i++) {
			final Arm arm = arms[i];
			RankedMove wgRankedMove = new RankedMove();
			wgRankedMove.move = arm.move;
			wgRankedMove.eval = arm.position;
			// Flips the evaluation when the view side differs from the side that moved.
			if (side != minSide)
				wgRankedMove.eval.flip(true);
			result[i] = wgRankedMove;
		}
		
		return result;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public final CubeDecision evaluateCube(Board board, int side, int minSide, Equity equity, int depth, MoveEvaluator evaluator, CubeEvaluator cubeEvaluator, GameState theGameState) {
		return delegate.evaluateCube(board, side, minSide, equity, depth, evaluator, cubeEvaluator, theGameState);
	}



	public final void setNoise(double value) {		
		delegate.setNoise(value);		
	}
	/**
	 * {@inheritDoc}
	 */
	public final void setCaching(boolean b) {
		delegate.setCaching(b);
		
	}
	/**
	 * {@inheritDoc}
	 */
	public final void setUsedByEval(boolean b) {
		delegate.setUsedByEval(b);
	}
	/**
	 * {@inheritDoc}
	 */
	public final void setRandomized(boolean b) {
		delegate.setRandomized(b);
	}
	/**
	 * {@inheritDoc}
	 */
	public final void setLevel(int i) {
		delegate.setLevel(i);
	}
	/**
	 * {@inheritDoc}
	 */
	public final void setVerbose(boolean b) {
		delegate.setVerbose(b);
	}
	/**
	 * {@inheritDoc}
	 */
	public final double[] getCacheStats() {
		return delegate.getCacheStats();
	}
	/**
	 * {@inheritDoc}
	 */
	public final int[] getCounts() {
		return delegate.getCounts();
	}
	/**
	 * {@inheritDoc}
	 */
	public final void reset() {
		delegate.reset();
	}
	/**
	 * {@inheritDoc}
	 */
	public final void shutdown() {
		delegate.shutdown();
	}
	/**
	 * {@inheritDoc}
	 */
	public final void setUseBook(boolean complete) {
		delegate.setUseBook(complete);	
	}
	/**
	 * {@inheritDoc}
	 */
	public final fbut.neuralnet.NeuralNetBase getNetwork(int netId) {
		return delegate.getNetwork(netId);		
	}	
	/**
	 * {@inheritDoc}
	 */
	public final Evaluator copy() {
		return delegate.copy();
	}

	/**
	 * @param disposition
	 * @return copy of the arms, each with its own copy of the equity
	 */
	private static Arm[] cloneArms(Arm[] disposition) {
		// Each equity is copied as well, because the shallow clone would share it between threads.
		Arm[] arms = disposition.clone();
		for (int i = 0; i < disposition.length; i++) {
			Arm arm = disposition[i];
			arms[i] = arm.copy();
			arms[i].position = arm.position.copy();
		}
		return arms;
	}
	
	/**
	 * Creates the arm selection strategy of the given type.
	 * 
	 * @param creationMethod the strategy type
	 * @param size the number of arms
	 * @return the new strategy
	 */
	private static Strategy createStrategy(StrategyType creationMethod, int size) {
		
		final Strategy strategy;
		
		switch (creationMethod) {
		case UCB1: {
			strategy = new Ucb1Strategy(size);
		} break;
		case UCB1Tuned: {
			strategy = new Ucb1TunedStrategy(size);
		} break;
		case SOFTMAX: {
			strategy = new SoftmaxStrategy(size);
		} break;
		default: {
			// Thrown for any strategy type without a case above.
			throw new RuntimeException("Not supported strategy:" + creationMethod);
		}			
		}
		return strategy;
	}

}
