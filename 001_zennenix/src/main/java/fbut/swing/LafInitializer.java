package fbut.swing;

import fbut.awt.AppPaths;

/**
 * Makes sure the look-and-feel set-up of AppPaths (its UI defaults) has run
 * before a dialog is shown.
 */
final class LafInitializer {

	private LafInitializer() {
	}

	static void initialize() {
		// Called only so that the AppPaths instance is created.
		AppPaths.getInstance();
	}
}
