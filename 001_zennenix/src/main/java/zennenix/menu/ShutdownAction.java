/*
 * Menu entry with a shortcut that calls undo on the owner's gameContext. Unlike OpenBoardAction,
 * it does not test for null, so gameContext must be set whenever this entry can fire.
 */
package zennenix.menu;

import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.hecke.BundleMenuEntry;

final class ShutdownAction extends BundleMenuEntry
{
	private MainGameFrame	owner;

	ShutdownAction(MainGameFrame owner, ResourceBundle messages, String key,
			MenuShortcut sc)
	{
		super(messages, key, sc);
		this.owner = owner;
	}

	@Override
	public final void performAction(ActionEvent ev)
	{
		owner.gameContext.undo();
	}
}
