/*
 * Menu action that, when performed, opens a new SelectColorSetDialog on the frame of its owning
 * SetupMenu, building a fresh dialog on every call.
 */
package zennenix.menu;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.gboard.SelectColorSetDialog;
import zennenix.hecke.BundleAction;

final class ChooseColorSetAction extends BundleAction {
	private SetupMenu owner;

	ChooseColorSetAction(SetupMenu owner, ResourceBundle bundle, String key) {
		super(bundle, key);
		this.owner = owner;
	}

	@Override
	public final void performAction(ActionEvent ev) {
		new SelectColorSetDialog(owner.frame).setVisible(true);
	}
}
/* vim: set ts=4: */
