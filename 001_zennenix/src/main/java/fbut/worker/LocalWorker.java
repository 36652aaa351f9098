package fbut.worker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A Local worker running jobs on its own daemon thread.
 */
public class LocalWorker extends WorkerBase implements Runnable {
	private static Logger LOG = LoggerFactory.getLogger("LocalWorker");

	/** thread... */
	private volatile Thread thread;

	/** set when the worker is stopped */
	private volatile boolean stopped;

	/** the job currently being processed */
	public volatile Job job;

	/**
	 * @param s
	 *            the submitting scheduler e.g. to netify about results...
	 */
	public LocalWorker(final Scheduler s) {
		super(s);

		// threadCount is a static without synchronization, so workers built on several threads at
		// once could share a number.
		thread = new Thread(this, "localWorker"+(++threadCount));
		thread.setDaemon(true);
		// Low priority and daemon, so the JVM can exit while the thread still waits for jobs.
		thread.setPriority(3);
		thread.start();
	}

	/** a number to name thread as localWorker(n) later */
	private static int threadCount;

	/**
	 * @see fbut.worker.WorkerBase#isIdle()
	 * @return true if idle else false..
	 */
	@Override
	public final boolean isIdle() {
		// A worker counts as busy from submit until run() clears job, which happens before
		// scheduler.finish is called.
		if (job == null) {
			return true;
		}
		return false; // job running
	}

	/**
	 * @see fbut.worker.WorkerBase#stop()
	 */
	@Override
	public final void stop() {
		// The flag must be set before interrupt so the woken thread sees it and leaves run()
		// quietly.
		stopped = true;
		// interruption since the thread might be waiting..
		thread.interrupt();
	}

	/**
	 * hands a job to the worker thread
	 * 
	 * @see fbut.worker.WorkerBase#submit(Job)
	 * @param newJob
	 *            job
	 */
	@Override
	public final synchronized void submit(final Job newJob) {
		// Overwrites any job already held; the scheduler only submits when isIdle() is true, under
		// the worker's lock.
		job = newJob;
		// go..
		notifyAll();
	}

	/** runs the current job */
	public void execute() {
		// Throws NullPointerException if no job is set.
		job.run();
	}

	/**
	 * Offer a job via
	 * 
	 * @see #submit(Job)
	 * 
	 *      Sleep on for next job as soon
	 * 
	 *      If stopped cancel run....
	 */
	@Override
	public void run() {
		Job last = null;
		while (!stopped) {

			try {
				synchronized (this) {
					// Loop guards against spurious wakeups; only a non-null job or stop ends the
					// wait.
					while (job == null) {
						wait();
						if (stopped) {
							return;
						}
					}
				}

				try {
					execute();
				} catch (Throwable t) {
					LOG.warn("LocalWorker run job:", t);
					// The failure is recorded on the job instead of ending the worker loop.
					job.error = t;
				}

				last = job;
				// Cleared before finish so that the dispatch inside finish sees this worker as
				// idle and can hand it the next job.
				job = null;
				scheduler.finish(last);

			} catch (Exception ex) {
				// An interrupt after stop is the normal shutdown path and is not logged.
				if (stopped && ex instanceof InterruptedException) {
					// ok...
				} else {
					String m="Null? Haeh??";
					
					if(last!=null){
						// last is the previous finished job, not necessarily the one that caused
						// the exception.
						m=last.getClass().getName()+" - "+( last.name!=null?last.name:"---");
					}
					
					LOG.error("LocalWorker run:"+m, ex);
				}
			}
		}
	}

}
