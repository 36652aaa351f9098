package ch.randelshofer.quaqua;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Quaqua's QuaquaManager (the Mac OS X look and feel, not served
 * by any registry), with the one member fbut.awt.MacOSXCustomizer calls: it
 * keeps the names of the UIs the look and feel must leave to the default one.
 */
public class QuaquaManager {

	/**
	 * The set is only stored and never read here, whereas Quaqua leaves the named UIs to the
	 * default look and feel.
	 */
	private static Set<String> excludedUIs = Collections.emptySet();

	public static void setExcludedUIs(Set<String> names) {
		excludedUIs = names == null ? Collections.<String>emptySet() : new HashSet<String>(names);
	}
}
