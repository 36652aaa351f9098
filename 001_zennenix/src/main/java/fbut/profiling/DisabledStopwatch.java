/*
 * Stateless placeholder stopwatch with one shared instance whose text reads DISABLED!.
 */
package fbut.profiling;

/**
 * Stopwatch.
 */
public final class DisabledStopwatch {
	
	/**
	 * Shared object handed out by DisabledProfiler.getDisabledStopwatch.
	 */
	static DisabledStopwatch instance = new DisabledStopwatch();

	DisabledStopwatch() {
		super();
	}

	/**
	 * @return DISABLED!
	 */
	@Override
	public final String toString() {
		return "DISABLED!";
	}

}
