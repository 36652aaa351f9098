/*
 * Edit-menu action without a shortcut that calls the owner frame's copyToClipboard with code 4,
 * the highest of the copy actions' codes.
 */
package zennenix.menu;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.hecke.BundleAction;

final class CopyGnuIdAction extends BundleAction
{

	private EditMenu	owner;

	CopyGnuIdAction(EditMenu owner, ResourceBundle messages, String key)
	{
		super(messages, key);
		this.owner = owner;
	}

	@Override
	public final void performAction(ActionEvent ev)
	{
		owner.frame.copyToClipboard(4);
	}

}
