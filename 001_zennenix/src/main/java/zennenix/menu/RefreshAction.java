/*
 * Action with a shortcut whose only effect is to call showCommentDialog on the owning
 * MainGameFrame. The event passed in is ignored.
 */
package zennenix.menu;

import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.hecke.BundleAction;

final class RefreshAction extends BundleAction
{
	private MainGameFrame	owner;

	RefreshAction(MainGameFrame owner, ResourceBundle messages, String key,
			MenuShortcut sc)
	{
		super(messages, key, sc);
		this.owner = owner;
	}

	@Override
	public final void performAction(ActionEvent ev)
	{
		owner.showCommentDialog();
	}

}
