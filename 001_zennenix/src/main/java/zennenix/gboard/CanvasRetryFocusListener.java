package zennenix.gboard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import fbut.swing.EscapeDialog;

/**
 * Timer action of the canvas's repeating focus timer.
 */
final class CanvasRetryFocusListener implements ActionListener {
	private BGCanvas canvas;

	CanvasRetryFocusListener(BGCanvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * called by the canvas timer; regains the focus for the canvas
	 */
	public final void actionPerformed(ActionEvent arg0) {
		// must filter open dialog
		if (!canvas.focused && (EscapeDialog.numberDialogsinMemory() == 0)) {
			canvas.requestFocusInWindow();

		}
	}
}
