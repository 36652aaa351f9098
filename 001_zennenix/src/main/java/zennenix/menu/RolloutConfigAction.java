/*
 * Menu action that, when performed, builds a new RolloutConfigDialog on the owning SetupMenu's
 * frame and shows it; nothing is kept between calls.
 */
package zennenix.menu;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.hecke.BundleAction;
import zennenix.play.rollout.RolloutConfigDialog;

final class RolloutConfigAction extends BundleAction {
	private SetupMenu owner;
	RolloutConfigAction(SetupMenu owner, ResourceBundle bundle, String key) {
		super(bundle, key);
		this.owner = owner;
	}

	@Override
	public final void performAction(ActionEvent ev) {
		new RolloutConfigDialog(owner.frame).setVisible(true);
	}
}
/* vim: set ts=4: */
