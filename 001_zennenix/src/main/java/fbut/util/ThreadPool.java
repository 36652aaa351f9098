package fbut.util;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A simple Thread Pool. The threads are scaled
 * dynamically according to the work load. It is an environment
 * for efficient multi-thread execution of small task run several
 * times.
 */
public final class ThreadPool
{
	static Logger log = LoggerFactory.getLogger("ThreadPool");

	private int maxThreads = 20;

	private int threadCount;

	private int idleCount;

	private JobWorker[] workers;

	private List tasks = new ArrayList();;

	/**
	 * Instantiates a new thread pool with one initial worker thread.
	 * Further worker threads are created on demand.
	 *
	 * @param initThreads - not used
	 * @param taskQSiz - not used
	 */
	public ThreadPool(int initThreads, int taskQSiz)
	{
		// The array size fixes the thread limit, so maxThreads must not be raised after
		// construction.
		this.workers = new JobWorker[maxThreads];
		for (int i=0; i<1; i++)
		{
			workers[i] = new JobWorker(this);
			workers[i].start();
		}
		threadCount = 1;
	}


	/**
	 * Adds the task to the queue. A new worker thread is started if the
	 * queue holds at least as many tasks as there are idle workers and
	 * the thread limit is not reached.
	 *
	 * @param r Runnable object run later from one thread
	 */
	public final void execute(Runnable r)
	{
		synchronized (tasks)
		{
			// Reads idleCount under the tasks lock, while markBusy and markIdle change it under
			// the pool's own monitor, so the count seen here may be stale.
			if (tasks.size() >= idleCount && threadCount < maxThreads) 
			{
				// create Worker Thread on demand
				workers[threadCount] = new JobWorker(this);
				// threadCount only grows; workers are never removed from the array.
				workers[threadCount++].start();						
			}
			
			tasks.add(r);
			// Wakes every waiting worker, but only one gets the task; the others loop back into
			// wait.
			tasks.notifyAll();
		}
	}
	
	/**
	 * Blocks until a task is queued; returns null if the waiting thread is interrupted, so callers
	 * must handle null.
	 */
	final Runnable take()
	{
		Runnable r = null;
		synchronized (tasks)
		{
			try
			{
				while (tasks.size() == 0) tasks.wait();
				r = (Runnable) tasks.remove(0);
			}
			catch (InterruptedException x)
			{
				System.out.println("ThreadPool:get" + x);
			}
		}
		return r;
	}
	
	final synchronized void markBusy() 
	{ 
		idleCount--; 
	}

	final synchronized void markIdle() 
	{ 
		idleCount++; 
	}
	


}
