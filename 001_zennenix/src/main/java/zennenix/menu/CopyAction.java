/*
 * Edit-menu action bound to the C menu shortcut that calls the frame's copyToClipboard with code
 * 1. Its sibling copy actions pass 2, 3 and 4.
 */
package zennenix.menu;

import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.hecke.BundleAction;

final class CopyAction extends BundleAction
{

	private EditMenu	owner;

	CopyAction(EditMenu owner, ResourceBundle messages, String key,
			MenuShortcut sc)
	{
		super(messages, key, sc);
		this.owner = owner;
	}

	@Override
	public final void performAction(ActionEvent ev)
	{
		owner.frame.copyToClipboard(1);
	}

}
