/*
 * Menu action that, when performed, calls setupRollout on its RolloutMenu owner, which runs the
 * rollout start dialog and, if it is accepted, starts the rollout job.
 */
package zennenix.menu;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.hecke.BundleAction;

/** New rollout menuitem has been clicked.
 *
 */

final class NewRolloutAction extends BundleAction {
	private RolloutMenu owner;
	NewRolloutAction(RolloutMenu owner, ResourceBundle bundle, String key) {
		super(bundle, key);
		this.owner = owner;
	}

	@Override
	public final void performAction(ActionEvent ev) {
        owner.setupRollout();
    }
}
/* vim: set ts=4: */
