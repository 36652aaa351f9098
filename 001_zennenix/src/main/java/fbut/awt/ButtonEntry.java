package fbut.awt;

public final class ButtonEntry {

	/**
	 * Package-private fields read directly by other classes in the package.
	 */
	String label;
	boolean enabled;
	IconSet icons;

	/** very simple. Allows creation of buttons, label, picture and resulting text */
	public ButtonEntry(String label, boolean enabled, IconSet icons) {
		this.label		= label;
		this.enabled	= enabled;
		this.icons 		= icons;
	}
}
