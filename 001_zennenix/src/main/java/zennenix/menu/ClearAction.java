/*
 * Menu entry without a shortcut that hands its owning MainGameFrame to the static
 * exportAndContinueMatch method when chosen. The event is ignored.
 */
package zennenix.menu;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.hecke.BundleMenuEntry;

final class ClearAction extends BundleMenuEntry
{
	private MainGameFrame	owner;

	ClearAction(MainGameFrame owner, ResourceBundle messages, String key)
	{
		super(messages, key);
		this.owner = owner;
	}

	@Override
	public final void performAction(ActionEvent ev)
	{
		MainGameFrame.exportAndContinueMatch(owner);
	}

}
