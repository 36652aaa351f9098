package fbut.worker;

import org.slf4j.LoggerFactory;

/**
 * Class to encapsulate all available info about a job.
 */
public abstract class Job implements Runnable {
	static {
		// Only forces logger creation when the class loads; the logger is never kept.
		LoggerFactory.getLogger("Job");
	}
	/** a throwable we use if the job was stopped */
	public static final Throwable STOPPED=new Throwable("Job was stopped!");
	/** name will loged as much as possible */
	public String name;
	/** sequence id set by scheduler at add */
	int sequence;
	/** timestamp */
	public long timestamp;
	/** runs the job */
	@Override
	public abstract void run();
	/** An error occured on worker side */
	public Throwable error;
	/** done processing..*/
	public boolean done;

	/**
	 * Subclasses supply run(); the worker stores any thrown Throwable in error, and the scheduler
	 * sets done and notifies waiters on this job's monitor.
	 */
	public Job() {
		super();
	}
}
