package fbut.swing;

import java.awt.Font;

import javax.swing.UIManager;

/**
 * Settings of the user interface shared by all windows: the font size. It
 * starts at the size of the look and feel's label font.
 */
public final class UiSettings {

	/**
	 * Read once, when the class is first used; a later look and feel change does not update it.
	 */
	private static int fontSize = initialFontSize();

	private UiSettings() {
	}

	private static int initialFontSize() {
		Font f = UIManager.getFont("Label.font");
		// 12 when the look and feel has no label font.
		return f != null ? f.getSize() : 12;
	}

	public static int getFontSize() {
		return fontSize;
	}

	public static void setFontSize(int size) {
		fontSize = size;
	}
}
