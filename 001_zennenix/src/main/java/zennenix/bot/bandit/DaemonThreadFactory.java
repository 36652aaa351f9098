package zennenix.bot.bandit;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Concurrent thread factory that creates all threads as daemons
 */
final class DaemonThreadFactory implements ThreadFactory {
	
	public Thread newThread(Runnable run) {
		Thread daemon = Executors.defaultThreadFactory().newThread(run);
		// Daemon threads let the JVM exit while pool threads are idle.
		daemon.setDaemon(true);
		return daemon;
	}

}
