/*
 * Menu entry with a shortcut that calls the frame's requestQuit with code 2, the localized
 * DT_Really_stop_the_Game text and the DT_quitGame text. Both strings are looked up from
 * MenuBase.messages on every activation.
 */
package zennenix.menu;

import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.hecke.BundleMenuEntry;

final class QuitGameAction extends BundleMenuEntry
{
	private MainGameFrame	owner;

	QuitGameAction(MainGameFrame owner, ResourceBundle messages, String key,
			MenuShortcut sc)
	{
		super(messages, key, sc);
		this.owner = owner;
	}

	@Override
	public final void performAction(ActionEvent ev)
	{
		owner.frame.requestQuit(2,
					MenuBase.messages.getString("DT_Really_stop_the_Game"),
					MenuBase.messages.getString("DT_quitGame"));
	}

}
