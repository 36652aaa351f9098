package zennenix.bot.tachiai;

import zennenix.Board;
import zennenix.bot.Equity;

import fbut.numeric.VarianceAccumulator;
import fbut.worker.Job;
import fbut.worker.Scheduler;
import fbut.worker.WorkerBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Spreads the 21 roll evaluations of a 2-ply evaluation over the TachiAIWorkers, one engine per
 * processor: dispatch() starts a batch, schedule() adds one roll, awaitAll() waits for the batch
 * and accumulateStats() sums its results.
 */
public final class TachiAIScheduler extends Scheduler {

	/** the rolls of the current batch */
	private final List batch = new ArrayList();

	/**
	 * One roll of a 2-ply evaluation: the best play of the roll, scored with the engine of the
	 * worker that runs it.
	 */
	static final class RollJob extends Job {
		/**
		 * Copy of the position, so the caller may change its board while the job waits or runs.
		 */
		final Board board = new Board();
		final int turn, me, die1, die2;
		final MoveEvaluator ctx;
		/**
		 * Filled by run(); holds the static evaluation of the best play of this roll.
		 */
		final Equity result = new Equity();
		/** set by the worker before run() */
		Evaluator evaluator;

		RollJob(Board board, int turn, int me, int die1, int die2, MoveEvaluator ctx) {
			this.board.copyFrom(board);
			this.turn = turn;
			this.me = me;
			this.die1 = die1;
			this.die2 = die2;
			this.ctx = ctx;
			this.name = "roll " + die1 + "-" + die2;
		}

		@Override
		public void run() {
			// keepMoves -1 only fills result; no ranked list is kept.
			evaluator.findMoves(board, turn, me, die1, die2, result, -1, ctx);
		}
	}

	/** starts a new batch of rolls */
	public synchronized void dispatch() {
		// Call before scheduling the rolls of a new 2-ply evaluation, or the old rolls are summed
		// again.
		batch.clear();
	}

	/** adds the roll die1-die2 of the position to the batch and hands it to an idle worker */
	public void schedule(Board board, int turn, int me, int die1, int die2, MoveEvaluator ctx) {
		RollJob job = new RollJob(board, turn, me, die1, die2, ctx);
		// Only the list is locked; handing the job over happens outside the lock.
		synchronized (this) {
			batch.add(job);
		}
		schedule(job);
	}

	/**
	 * Adds the results of the batch, each roll weighted 1 (doublet) or 2, to eq and vax.
	 */
	public synchronized void accumulateStats(Equity eq, VarianceAccumulator vax) {
		// Call only after the batch has finished (awaitAll), since the results are read as they
		// stand.
		for (int i = 0; i < batch.size(); i++) {
			RollJob job = (RollJob) batch.get(i);
			if (job.error != null) {
				// One failed roll fails the whole evaluation, naming the roll.
				throw new RuntimeException("roll evaluation failed: " + job.name, job.error);
			}
			// A doublet is one of 36 outcomes, any other roll two: 6 doublets × 1 + 15 others × 2
			// = 36, the total weight of a full batch; eq receives the weighted sum.
			int weight = job.die1 == job.die2 ? 1 : 2;
			eq.addScaled(job.result, weight);
			vax.add(job.result.equity(true), weight);
		}
	}

	/** stops and removes all workers */
	public void stopAll() {
		// Loops over a copy, because removeWorker changes the scheduler's own list.
		List workers = new ArrayList(getWorkers());
		for (int i = 0; i < workers.size(); i++) {
			WorkerBase w = (WorkerBase) workers.get(i);
			removeWorker(w);
			w.stop();
		}
	}
}
