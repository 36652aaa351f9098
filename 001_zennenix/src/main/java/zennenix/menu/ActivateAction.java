/*
 * Menu entry with a keyboard shortcut that forwards each activation to the owning MainGameFrame's
 * finishHumanTurn method and ignores the event's details.
 */
package zennenix.menu;

import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.hecke.BundleMenuEntry;

final class ActivateAction extends BundleMenuEntry
{
	private MainGameFrame	owner;

	ActivateAction(MainGameFrame owner, ResourceBundle messages,
			String key, MenuShortcut sc)
	{
		super(messages, key, sc);
		this.owner = owner;
	}

	@Override
	public final void performAction(ActionEvent ev)
	{
		owner.finishHumanTurn();
	}

}
