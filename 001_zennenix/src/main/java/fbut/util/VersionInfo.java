package fbut.util;

/**
 * The version of the running program, set once at the start.
 */
public final class VersionInfo {

	private static volatile String version = "";

	private VersionInfo() {
	}

	public static void setVersion(String v) {
		// Null is stored as "", so getVersion never returns null.
		version = v == null ? "" : v;
	}

	public static String getVersion() {
		return version;
	}
}
