/*
 * Menu action that, when performed, calls confirmQuit on its owner, which is the MainFrame itself
 * rather than a menu.
 */
package zennenix.menu;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.hecke.BundleAction;

final class StartAction extends BundleAction {
	private MainFrame owner;
	StartAction(MainFrame owner, ResourceBundle bundle, String key) {
		super(bundle, key);
		this.owner = owner;
	}

	@Override
	public final void performAction(ActionEvent ev) {
		owner.confirmQuit();
	}
}
/* vim: set ts=4: */
