/*
 * Keeps one static fixed-size executor, sized to the CPU count, whose daemon threads run submitted
 * workers; callers read getPoolSize to size their worker lists and barrier.
 */
package zennenix.bot.bandit;

import fbut.util.SysInfo;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.LoggerFactory;

/**
 * Shared pool of daemon threads, one per CPU, that runs
 * the bandit workers.
 */
public final class CentralThreadPool {
	
	private static ThreadPoolExecutor executor;
	private static int poolSize;
	
	static {
		LoggerFactory.getLogger("CentralThreadPool");
		initialize();
	}
	
	public static void initialize() {
		poolSize = SysInfo.getCpuCount();
		// Core and maximum sizes are equal and the queue is unbounded, so tasks beyond poolSize
		// wait in the queue instead of adding threads.
		executor = new ThreadPoolExecutor(poolSize, poolSize, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue(), new DaemonThreadFactory());
				
	}
	
	public static void submit(Runnable worker) {
		executor.execute(worker);
	}

	public static int getPoolSize() {
		return poolSize;
	}

}
