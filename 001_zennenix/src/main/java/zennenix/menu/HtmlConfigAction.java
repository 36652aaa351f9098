/*
 * Menu action that, when performed, builds a new HtmlPathDialog parented to the owning SetupMenu's
 * frame and shows it, creating a fresh dialog each call.
 */
package zennenix.menu;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.hecke.BundleAction;
import zennenix.html.HtmlPathDialog;

final class HtmlConfigAction extends BundleAction {
	private SetupMenu owner;
	HtmlConfigAction(SetupMenu owner, ResourceBundle bundle, String key) {
		super(bundle, key);
		this.owner = owner;
	}

	@Override
	public final void performAction(ActionEvent ev) {
		new HtmlPathDialog(owner.frame).setVisible(true);
	}
}
/* vim: set ts=4: */
