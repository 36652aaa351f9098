package fbut.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.LoggerFactory;

/**
 * The shared executor is a single cached thread pool, which can be used 
 * for delegating tasks from other components.
 */
public final class SharedExecutor {
	
	private static ExecutorService pool;
	
	static {
		LoggerFactory.getLogger("CentralThreadPool");
		pool = Executors.newCachedThreadPool();
	}
	
	public static void execute(Runnable worker) {
		// Threads are created as needed and reused when idle; there is no upper limit.
		pool.execute(worker);
	}

}
