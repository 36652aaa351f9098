/*
 * Reports a fixed benchmark switch; loading the class first constructs a PersistentPath named
 * NetBenchmark.
 */
package zennenix.bot.tachiai;

import fbut.util.PersistentPath;

public final class NetBenchmarkSwitch {
	static {
		PersistentPath p = new PersistentPath("NetBenchmark");
	}

	/**
	 * NetBenchmark switch
	 * @return always <code>false</code>
	 */
	public static boolean isNetBenchmark() {
		return false;
	}

}
