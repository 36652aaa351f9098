/*
 * Menu action, built with a keyboard MenuShortcut handed on to BundleAction, that calls
 * chooseTheme on the frame of its owning SetupMenu when performed.
 */
package zennenix.menu;

import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.hecke.BundleAction;

final class ChooseThemeAction extends BundleAction {
	private SetupMenu owner;
	ChooseThemeAction(SetupMenu owner, ResourceBundle bundle, String key,
			MenuShortcut mshortcut) {
		super(bundle, key, mshortcut);
		this.owner = owner;
	}

	@Override
	public final void performAction(ActionEvent ev) {
		owner.frame.chooseTheme();
	}
}
/* vim: set ts=4: */
