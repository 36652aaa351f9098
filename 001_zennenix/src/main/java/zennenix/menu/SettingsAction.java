/*
 * Database-menu action that builds a new SettingsDialog over the owner's frame and shows it. A new
 * dialog is created for each activation.
 */
package zennenix.menu;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.SettingsDialog;
import zennenix.hecke.BundleAction;

final class SettingsAction extends BundleAction
{
	private DatabaseMenu	owner;

	SettingsAction(DatabaseMenu owner, ResourceBundle messages, String key)
	{
		super(messages, key);
		this.owner = owner;
	}

	@Override
	public final void performAction(ActionEvent ev)
	{
		SettingsDialog d = new SettingsDialog(owner.frame);
		d.setVisible(true);
	}

}
