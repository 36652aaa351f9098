/*
 * Menu entry without a shortcut that passes the owning MainGameFrame to the static
 * MainGameFrame.freezeMatch when chosen. The event itself is never consulted.
 */
package zennenix.menu;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.hecke.BundleMenuEntry;

final class AdvanceAction extends BundleMenuEntry
{
	private MainGameFrame	owner;

	AdvanceAction(MainGameFrame owner, ResourceBundle messages, String key)
	{
		super(messages, key);
		this.owner = owner;
	}

	@Override
	public final void performAction(ActionEvent ev)
	{
		MainGameFrame.freezeMatch(owner);
	}

}
