/*
 * Menu action that, when performed, creates a new MiscConfigDialog on the owning SetupMenu's frame
 * and makes it visible, afresh on every call.
 */
package zennenix.menu;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.MiscConfigDialog;
import zennenix.hecke.BundleAction;

final class MiscConfigAction extends BundleAction {
	private SetupMenu owner;
	MiscConfigAction(SetupMenu owner, ResourceBundle bundle, String key) {
		super(bundle, key);
		this.owner = owner;
	}

	@Override
	public final void performAction(ActionEvent ev) {
		new MiscConfigDialog(owner.frame).setVisible(true);
	}
}
/* vim: set ts=4: */
