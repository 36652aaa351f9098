/*
 * Menu action that, when performed, calls showBatchSettings on its RolloutMenu owner, which builds
 * a new BatchRolloutBox and makes it visible.
 */
package zennenix.menu;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.hecke.BundleAction;

/** Batch rollout menuitem has been clicked.
 *
 */

final class BatchRolloutAction extends BundleAction {
	private RolloutMenu owner;
	BatchRolloutAction(RolloutMenu owner, ResourceBundle bundle, String key) {
		super(bundle, key);
		this.owner = owner;
	}

	@Override
	public final void performAction(ActionEvent ev) {
        owner.showBatchSettings();
	}
}
/* vim: set ts=4: */
