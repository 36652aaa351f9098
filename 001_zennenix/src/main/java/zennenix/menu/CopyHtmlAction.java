/*
 * Edit-menu action that calls the frame's copyToClipboard with code 2. Its shortcut is C with
 * Shift, because the MenuShortcut is built with the shift flag set.
 */
package zennenix.menu;

import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.hecke.BundleAction;

final class CopyHtmlAction extends BundleAction
{

	private EditMenu	owner;

	CopyHtmlAction(EditMenu owner, ResourceBundle messages, String key,
			MenuShortcut sc)
	{
		super(messages, key, sc);
		this.owner = owner;
	}

	@Override
	public final void performAction(ActionEvent ev)
	{
		owner.frame.copyToClipboard(2);
	}

}
