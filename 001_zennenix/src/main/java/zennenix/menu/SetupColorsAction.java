/*
 * Menu action that disables the owner's setupColors item, which is this same action, then opens an
 * EditColorSetDialog on the shared ColorSetManager instance.
 */
package zennenix.menu;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.gboard.ColorSetManager;
import zennenix.gboard.EditColorSetDialog;
import zennenix.hecke.BundleAction;

/** 'Setup Colors' menu item has been clicked.
 *
 */

final class SetupColorsAction extends BundleAction {
	private SetupMenu owner;
	SetupColorsAction(SetupMenu owner, ResourceBundle bundle, String key) {
		super(bundle, key);
		this.owner = owner;
	}

	@Override
	public final void performAction(ActionEvent ev) {
		// Disabled before the editor opens, so the menu item cannot be chosen again until
		// SetupMenu.setColorsEnabled turns it back on.
		owner.setupColors.setEnabled(false);
		new EditColorSetDialog(owner.frame, ColorSetManager.getInstance()).setVisible(true);
	}
}
/* vim: set ts=4: */
