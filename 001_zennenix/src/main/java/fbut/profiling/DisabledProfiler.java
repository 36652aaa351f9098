package fbut.profiling;

import org.javasimon.SimonManager;

/*
 * Wrapper for a profiler... Enable/Disable is easy this way.
 */
public final class DisabledProfiler {

	/**
	 * singleton
	 */
	private static DisabledProfiler instance;

	static {
		// obtain the root stopwatch, the result is not used
		SimonManager.getStopwatch("root");
		// Created after the root stopwatch lookup, so the singleton exists once class
		// initialization finishes.
		instance = new DisabledProfiler();
	}

	/**
	 * @return singleton
	 */
	public static DisabledProfiler getInstance() {
		return instance;
	}

	/**
	 * protect base constructor.
	 */
	private DisabledProfiler() {
		super();
	}

	/**
	 * @see DisabledStopwatch
	 * @return dummy counter instance.
	 */
	public static DisabledStopwatch getDisabledStopwatch() {
		// Every caller gets the same stopwatch object; it measures nothing.
		return DisabledStopwatch.instance;
	}

	/**
	 * @return DISABLED!
	 */
	@Override
	public final String toString() {
		return "DISABLED!";
	}

	/**
	 * convenience...
	 * 
	 * @return "DISABLED!"
	 */
	public static String getDisabledText() {
		// Same text as toString, reachable without an instance.
		return "DISABLED!";
	}

}
