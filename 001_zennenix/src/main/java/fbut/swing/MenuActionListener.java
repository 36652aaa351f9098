package fbut.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A click on a DropDownButton opens its popup menu, when the menu has items.
 */
final class MenuActionListener implements ActionListener {
	private DropDownButton button;

	MenuActionListener(DropDownButton b) {
		this.button = b;
	}

	@Override
	public final void actionPerformed(ActionEvent evt) {
		// With an empty menu the click does nothing rather than open an empty popup.
		if (button.popupMenu.getComponentCount() > 0) {
			DropDownButton.showPopup(button);
		}
	}
}
