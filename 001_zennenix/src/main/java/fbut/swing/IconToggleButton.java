package fbut.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.UIManager;

/**
 * A button that switches between two states, showing selectedIcon or
 * deselectedIcon. Each click flips the state and tells the listeners with an
 * ActionEvent whose command is the new state ("true" or "false").
 */
public class IconToggleButton extends JButton {

	/**
	 * These listeners, not JButton's own, receive the state command.
	 */
	public final List<ActionListener> listeners = new CopyOnWriteArrayList<ActionListener>();
	public boolean selected;
	/**
	 * The icons are shown at the next toggle, so a change before the first click leaves
	 * deselectedIcon on the button.
	 */
	public Icon selectedIcon = UIManager.getIcon("Tree.expandedIcon");
	public Icon deselectedIcon = UIManager.getIcon("Tree.collapsedIcon");

	public IconToggleButton() {
		// Not focusable, so a click leaves the focus where it was.
		setFocusable(false);
		setContentAreaFilled(false);
		setIcon(deselectedIcon);
		addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				toggle();
			}
		});
	}

	private void toggle() {
		// The state flips before the listeners run, so field and command both hold the new state.
		selected = !selected;
		setIcon(selected ? selectedIcon : deselectedIcon);
		ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, String.valueOf(selected));
		for (ActionListener l : listeners) {
			l.actionPerformed(e);
		}
	}
}
