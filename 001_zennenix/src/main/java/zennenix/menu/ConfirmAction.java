/*
 * Action that calls DatabaseMenu.importMatchFile with its owner and with itself, so the callee
 * receives this action instance along with the menu.
 */
package zennenix.menu;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.hecke.BundleAction;

final class ConfirmAction extends BundleAction
{
	private DatabaseMenu	owner;

	ConfirmAction(DatabaseMenu owner, ResourceBundle messages, String key)
	{
		super(messages, key);
		this.owner = owner;
	}

	@Override
	public final void performAction(ActionEvent ev)
	{
		DatabaseMenu.importMatchFile(owner, this);
	}

}
