package zennenix.play.rollout;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// a window listener used to detect when
// the dialog is closed using the close
// button of the dialog
final class RolloutConfigWindowListener extends WindowAdapter {
	
	// the dialog this listener belongs to
	private RolloutConfigDialog dialog;
	
	/**
	 * Constructs a new RolloutConfigWindowListener.
	 */
	RolloutConfigWindowListener (RolloutConfigDialog dialog) {
		super();
		this.dialog = dialog;
	}
	
	// ===================================================
	// Overriden methods
	// ===================================================

	/**
	 * @see java.awt.event.WindowListener#windowClosing(WindowEvent)
	 */
	public final void windowClosing (WindowEvent e) {
		// Closing the window with the close button counts as cancel, so nothing is saved.
		this.dialog.finish (false);
	}
}
