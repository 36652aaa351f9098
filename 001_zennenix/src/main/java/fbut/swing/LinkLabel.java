package fbut.swing;

import java.awt.Cursor;

import javax.swing.Icon;

/**
 * A clickable label with text and image, shown with a hand cursor like a link.
 */
public class LinkLabel extends ImageLabel {

	public LinkLabel(String text, Icon icon, int horizontalAlignment) {
		super(text, icon, horizontalAlignment);
		// Only the cursor differs from ImageLabel; clicks still fire through it.
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}
}
