package zennenix.bot.tachiai;

import fbut.worker.LocalWorker;

/**
 * A worker thread of the TachiAIScheduler with its own engine.
 */
public final class TachiAIWorker extends LocalWorker {

	private final Evaluator evaluator;

	public TachiAIWorker(TachiAIScheduler scheduler, Evaluator evaluator) {
		super(scheduler);
		this.evaluator = evaluator;
	}

	@Override
	public void execute() {
		TachiAIScheduler.RollJob roll = (TachiAIScheduler.RollJob) job;
		// The job runs on this worker's engine, so no engine is used by two threads at once.
		roll.evaluator = evaluator;
		roll.run();
	}
}
