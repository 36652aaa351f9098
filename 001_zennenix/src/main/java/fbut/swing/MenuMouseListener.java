package fbut.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Timer;

/**
 * Holding the mouse button down on a DropDownButton opens its popup menu after
 * a short delay; releasing it earlier stops the delay.
 */
final class MenuMouseListener extends MouseAdapter {
	/** milliseconds the button must be held */
	private static final int DELAY = 400;
	private DropDownButton button;

	MenuMouseListener(DropDownButton b) {
		this.button = b;
	}

	@Override
	public final void mousePressed(MouseEvent e) {
		if (!button.isEnabled() || button.popupMenu.getComponentCount() == 0) {
			return;
		}
		// One pending timer at a time; a second press while it runs does not restart the delay.
		if (button.repeatTimer == null) {
			button.repeatTimer = new Timer(DELAY, new ShowPopupListener(button));
			// Fires once, so the popup opens once per press however long it is held.
			button.repeatTimer.setRepeats(false);
			button.repeatTimer.start();
		}
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
		if (button.repeatTimer != null) {
			button.repeatTimer.stop();
			// Cleared, so the next press starts a new timer.
			button.repeatTimer = null;
		}
	}
}
