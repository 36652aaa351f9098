/*
 * Menu action that, when performed, calls openRollout on its RolloutMenu owner, which asks for an
 * .rlx file and loads it into the position dialog.
 */
package zennenix.menu;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.hecke.BundleAction;

/** Open rollout menuitem has been clicked
 *
 */

final class OpenRolloutAction extends BundleAction {
	private RolloutMenu owner;
	OpenRolloutAction(RolloutMenu owner, ResourceBundle bundle, String key) {
		super(bundle, key);
		this.owner = owner;
	}

	@Override
	public final void performAction(ActionEvent ev) {
        owner.openRollout();
    }
}
/* vim: set ts=4: */
