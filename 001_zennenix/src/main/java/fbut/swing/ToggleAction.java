package fbut.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;

/**
 * An action with an on/off state: it stands for a check box menu item (e.g. on
 * a tool bar button), toggles it when performed and follows its state and its
 * enabled flag. Icons are looked up by iconKey plus "_t" or "_f" for the state
 * (see AppPaths.getActionIcon); a state change fires the property "icon".
 */
public class ToggleAction extends AbstractAction implements ItemListener, PropertyChangeListener {

	/** the icon key: the action command of the item */
	public final String iconKey;
	/** the item holding the state */
	public final JCheckBoxMenuItem stateSource;

	public ToggleAction(JCheckBoxMenuItem item) {
		super(item.getText());
		stateSource = item;
		iconKey = item.getActionCommand();
		// The action takes the item's command, so both fire the same command.
		putValue(Action.ACTION_COMMAND_KEY, iconKey);
		putValue(Action.SHORT_DESCRIPTION, item.getText());
		setEnabled(item.isEnabled());
		item.addItemListener(this);
		// Only the enabled property is followed, not the text or the icon.
		item.addPropertyChangeListener("enabled", this);
	}

	/** toggles the item; its own listeners do the work */
	@Override
	public void actionPerformed(ActionEvent e) {
		// doClick(0) toggles the item and runs its listeners with no visible press.
		stateSource.doClick(0);
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// The old value null makes the event always fire; the new value is the item's state.
		firePropertyChange("icon", null, Boolean.valueOf(stateSource.getState()));
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		setEnabled(stateSource.isEnabled());
	}
}
