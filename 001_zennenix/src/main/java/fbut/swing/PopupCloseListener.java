/*
 * Clears the DropDownButton's selected state when its popup is cancelled or hidden, undoing the
 * setSelected(true) done by showPopup; both events may fire for one close, which only sets false
 * twice.
 */
package fbut.swing;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class PopupCloseListener implements PopupMenuListener {
	private DropDownButton button;

	PopupCloseListener(DropDownButton b) {
		this.button = b;
	}
	@Override
	public final void popupMenuCanceled(PopupMenuEvent evt) {
		deselect();
	}
	@Override
	public final void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
		deselect();
	}
	@Override
	public final void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
	}
	private void deselect() {
		button.setSelected(false);
	}
}
