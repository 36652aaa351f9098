/*
 * Action listener that stops and discards the button's repeatTimer, then opens its popup if not
 * yet shown; repeatTimer must be set when it fires.
 */
package fbut.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowPopupListener implements ActionListener {
	private DropDownButton button;

	ShowPopupListener(DropDownButton b) {
		this.button = b;
	}
	@Override
	public final void actionPerformed(ActionEvent evt) {
		button.repeatTimer.stop();
		button.repeatTimer = null;
		if (!button.popupMenu.isShowing()) {
			DropDownButton.showPopup(button);
		}
	}
}
