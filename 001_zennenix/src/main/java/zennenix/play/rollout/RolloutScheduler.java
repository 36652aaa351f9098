/*
 * Holds one shared `Scheduler`, built in the static initializer with one `LocalWorker` per CPU
 * reported by `SysInfo`. There is at least one worker even when the count is 1 or less. `dispatch`
 * returns this instance.
 */
package zennenix.play.rollout;

import fbut.util.SysInfo;
import fbut.worker.LocalWorker;
import fbut.worker.Scheduler;

import org.slf4j.LoggerFactory;

public final class RolloutScheduler extends Scheduler {
	
	private static RolloutScheduler instance;
	
	static {		
		LoggerFactory.getLogger("RolloutScheduler");
		
		instance = new RolloutScheduler();
		instance.addWorker(new LocalWorker(instance));
		
		// one worker per CPU
		int count = SysInfo.getCpuCount();
		for (int j = 1; j < count; ++j) {
			instance.addWorker(new LocalWorker(instance));
		}
	}
	
	public static RolloutScheduler dispatch() {
		return instance;
	}
	
	private RolloutScheduler() { }
}
