package fbut.swing;

import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * <code>DropDownButton</code> is a button with an attached popup menu holding additional
 * commands. The popup menu is shown on the side given by <code>popupSide</code>.
 * 
 */

public final class DropDownButton extends JButton {
	
	JPopupMenu popupMenu;
	Timer repeatTimer;
	int popupSide = SwingConstants.BOTTOM;

	/**
	 * Initialise the Button
	 */
	public DropDownButton(String s) {
		super(s);
		initPopup();
	}
	public DropDownButton(Icon icon) {
		super(icon);
		initPopup();
	}
	public DropDownButton() {
		initPopup();
	}
	/**
	 * Adds a new MenuItem with given Action anhedged to a JPopupMenu
	 */
	public final JMenuItem addAction(Action a) {
		// Items from an Action follow its name, icon and enabled state.
		return popupMenu.add(a);
	}

	@Override
	public final boolean isFocusable() {
		return super.isFocusable();
	}
 
	private void initPopup() {
		popupMenu = new JPopupMenu();
		popupMenu.addPopupMenuListener(new PopupCloseListener(this));
		addActionListener(new MenuActionListener(this));
		addMouseListener(new MenuMouseListener(this));
	}

	/**
	 * Shows the popup menu next to the button on the side given by popupSide
	 */
	static void showPopup(DropDownButton button) {
		// Calling it while the menu is open does nothing, so repeated triggers do not reopen it.
		if (!button.popupMenu.isShowing()) {
			Dimension size = button.popupMenu.getPreferredSize();
			int x = 0, y = 0;
			switch (button.popupSide) {
				case SwingConstants.TOP:
					x = 0;
					// Offsets are relative to the button's top-left corner: TOP puts the menu's
					// full preferred height above, LEFT its full width to the left.
					y = -(int) size.getHeight();
					break;
				case SwingConstants.BOTTOM:
				// Any unknown popupSide value falls back to BOTTOM, just below the button.
				default:
					x = 0;
					y = button.getHeight();
					break;
				case SwingConstants.LEFT:
					x = -(int) size.getWidth();
					y = 0;
					break;
				case SwingConstants.RIGHT:
					x = button.getWidth();
					y = 0;
					break;
			}
			button.popupMenu.show(button, x, y);
			// The button stays selected while the menu is open; PopupCloseListener clears it when
			// the menu closes.
			button.setSelected(true);
		}
	}

}
