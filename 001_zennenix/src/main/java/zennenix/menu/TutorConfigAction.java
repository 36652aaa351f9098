/*
 * Menu action that, when performed, builds a new TutorConfigBox on the owning SetupMenu's frame
 * and shows it, creating a fresh box on every call.
 */
package zennenix.menu;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.hecke.BundleAction;
import zennenix.play.tutor.TutorConfigBox;

final class TutorConfigAction extends BundleAction {
	private SetupMenu owner;
	TutorConfigAction(SetupMenu owner, ResourceBundle bundle, String key) {
		super(bundle, key);
		this.owner = owner;
	}

	@Override
	public final void performAction(ActionEvent ev) {
		new TutorConfigBox(owner.frame).setVisible(true);
	}
}
/* vim: set ts=4: */
