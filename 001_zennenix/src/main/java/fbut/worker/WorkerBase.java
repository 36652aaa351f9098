package fbut.worker;

/**
 * A Worker does the real work....
 */
public abstract class WorkerBase {

	/** a backcall to the master... */
	protected Scheduler scheduler;

	/**
	 * @param s
	 *            the submitting scheduler e.g. to netify about results...
	 */
	public WorkerBase(final Scheduler s) {
		super();
		// Kept so a worker can call scheduler.finish after each job; it is not null-checked here.
		scheduler = s;
	}

	/**
	 * @return true if woker is idle else busy...
	 */
	public abstract boolean isIdle();

	/**
	 * submit a job to the worker...
	 * 
	 * @param job
	 *            job
	 */
	public abstract void submit(Job job);

	/**
	 * stop this worker then...
	 */
	public abstract void stop();

}
