/*
 * Menu entry with a shortcut that passes the owning MainGameFrame to the static
 * MainGameFrame.concedeGame whenever it is activated. The event is not examined.
 */
package zennenix.menu;

import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.hecke.BundleMenuEntry;

final class ToggleAction extends BundleMenuEntry
{
	private MainGameFrame	owner;

	ToggleAction(MainGameFrame owner, ResourceBundle messages, String key,
			MenuShortcut sc)
	{
		super(messages, key, sc);
		this.owner = owner;
	}

	@Override
	public final void performAction(ActionEvent ev)
	{
		MainGameFrame.concedeGame(owner);
	}

}
