package fbut.worker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A Scheduler for Jobs.
 */
public class Scheduler {
	private static Logger LOG = LoggerFactory.getLogger("Scheduler");

	public Scheduler() {
		super();
	}

	/** register listener */
	public ArrayList listeners = new ArrayList();

	/** registered workers */
	public ArrayList workers = new ArrayList();

	/** currently waiting for  sched */
	public ArrayList pendingJobs = new ArrayList();

	/**
	 * removes a pending job
	 *
	 * @return true if removed...
	 * @param job
	 *            job
	 */
	public final synchronized boolean cancel(final Job job) {
		boolean ok = false;

		// outstanding is decremented only when the job was still queued; cancelling a running job
		// changes nothing and returns false.
		if (ok = pendingJobs.remove(job)) {
			// Order is always this then lock; awaitAll holds only lock, so no cycle.
			synchronized (lock) {
			outstanding--;
			lock.notifyAll();
			}
		} else {
			// job was running maybe.
		}

		return ok;
	}

	/** a waiting lock... */
	private Object lock = new Object();

	/**
	 * remove from queue... take away...
	 * 
	 * @param job
	 *            job
	 * @return if was there...
	 */
	private synchronized boolean removePending(final Job job) {
		boolean ok = false;

		// Unlike cancel, outstanding is kept: the job moved to a worker and is still counted until
		// finish.
		if (ok = pendingJobs.remove(job)) {
			synchronized (lock) {
			lock.notifyAll();
			}
		}

		return ok;
	}

	/**
	 * Adds a job to the queue and dispatches
	 *
	 * @param job
	 *            job
	 * @return seq id
	 */
	public final synchronized int schedule(final Job job) {
		synchronized (lock) {
			// Counted before dispatch so awaitAll cannot return between queuing and running.
			outstanding++;
		}

		// Sequence numbers start at 1 and rise by one per schedule call.
		job.sequence=++jobCounter;
		// add
		pendingJobs.add(job);
		dispatch();

		// Listeners hear jobStarted after dispatch, so a fast job may already have run by then.
		notifyListeners(job, true);

		return job.sequence;
	}

	/**
	 * adds a listener unless already registered
	 *
	 * @param l
	 *            listener
	 */
	public final synchronized void addListener(final JobListener l) {

		// Duplicates are ignored, so each listener hears an event once.
		if (!listeners.contains(l)) {
			listeners.add(l);
		}
	}

	/**
	 * run a job....
	 */
	private synchronized void dispatch() {
		// Only the head of the queue is tried; one call dispatches at most one job.
		if (pendingJobs.size() == 0) {
			return;
		}
		// the head of queue goes out....
		Job job = (Job) pendingJobs.get(0);
		for (int i = 0; i < workers.size(); i++) {
			WorkerBase worker = (WorkerBase) workers.get(i);

			// Holding the worker lock keeps isIdle and submit together as one step.
			synchronized (worker) {
				if (!worker.isIdle()) {
					continue;
				}
				worker.submit(job);
				removePending(job);
				return;
			}
		}
		// fall through if fail.
	}

	/**
	 * remove a listener....
	 *
	 * @param l
	 *            listener
	 */
	public final synchronized void removeListener(final JobListener l) {
		listeners.remove(l);
	}

	/**
	 * call all job listeners for a job event....
	 *
	 * @param job
	 *            a job
	 * @param start
	 *            if true it was started else done.
	 */
	private void notifyListeners(final Job job, final boolean start) {
		// Never true in the shown code; listeners is set at construction.
		if (listeners == null) {
			return;
		}

		// Runs on the scheduling or worker thread; from finish it runs without the scheduler lock.
		for (int i = 0; i < listeners.size(); i++) {
			JobListener l = (JobListener) listeners.get(i);
			if (start) {
				l.jobStarted(job);
			} else {
				l.jobFinished(job);
			}

		}
	}

	/**
	 * add a worker, no check on what worker just add.
	 *
	 * @param worker
	 *            worker
	 */
	public final synchronized void addWorker(final WorkerBase worker) {
		workers.add(worker);
	}

	/**
	 * @param worker
	 *            worker
	 * @return true if removed...
	 */
	public final synchronized boolean removeWorker(final WorkerBase worker) {
		return workers.remove(worker);
	}

	/**
	 * @return an unmodifiable list of workers..
	 */
	public final List getWorkers() {
		// Locks the list itself, not the scheduler, so it does not exclude addWorker or
		// removeWorker; the returned view shows later changes.
		synchronized (workers) {
			return Collections.unmodifiableList(workers);
		}
	}

	/**
	 * a way for finished... from worker to notify completed
	 *
	 * @param job
	 *            job
	 */
	final void finish(final Job job) {
		synchronized (lock) {
		// Called from the worker thread after it cleared its job.
		outstanding--;
		lock.notifyAll();
		}

		job.done = true;
		notifyListeners(job, false);
		synchronized (job) {
			// Wakes threads waiting on the job object itself.
			job.notifyAll();
		}

		// Refills the now idle worker with the next pending job, if any.
		dispatch();
	}

	/** waiting for completion of all... */
	public final void awaitAll() {
		synchronized (lock) {
		while (outstanding > 0) {
			try {
				// An interrupt is logged and the wait resumes, so awaitAll only returns once
				// outstanding is 0.
				lock.wait();
			} catch (InterruptedException ex) {
				LOG.error("runJob", ex);
			}
		}
		}

	}

	/**
	 * number of jobs taken so far...
	 */
	private int jobCounter;

	/**
	 * number of outstanding jobs waiting for response or running or scheduled
	 */
	private int outstanding;

}
