/*
 * Menu action that opens a new AutomationSettingsDialog over the owner's frame each time it fires.
 * Nothing is cached, so every activation builds a fresh dialog.
 */
package zennenix.menu;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.AutomationSettingsDialog;
import zennenix.hecke.BundleAction;

final class AutomationSettingsAction extends BundleAction
{
	private MainGameFrame	owner;

	AutomationSettingsAction(MainGameFrame owner, ResourceBundle messages,
			String key)
	{
		super(messages, key);
		this.owner = owner;
	}

	@Override
	public final void performAction(ActionEvent ev)
	{
		AutomationSettingsDialog d = new AutomationSettingsDialog(owner.frame);
		d.setVisible(true);
	}

}
