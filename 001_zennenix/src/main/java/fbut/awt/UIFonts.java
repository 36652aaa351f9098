package fbut.awt;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * Sets the font of every Swing component kind of the current look and feel.
 */
public final class UIFonts {

	private UIFonts() {
	}

	/** puts the font under every "*.font" key of the UI defaults; null does nothing */
	public static void apply(Font font) {
		if (font == null) {
			return;
		}
		FontUIResource f = new FontUIResource(font);
		UIDefaults defaults = UIManager.getDefaults();
		// The keys are copied first, since UIManager.put changes the defaults while they are
		// walked.
		List<Object> keys = new ArrayList<Object>(defaults.keySet());
		for (Object key : keys) {
			// Keys are chosen by their value being a Font, whatever their name.
			if (defaults.get(key) instanceof Font) {
				UIManager.put(key, f);
			}
		}
	}
}
