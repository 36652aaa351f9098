/*
 * Action with a shortcut that calls MainGameFrame.startNewGame with the owner, false and null.
 * ToggleOnAction makes the same call with true instead.
 */
package zennenix.menu;

import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.hecke.BundleAction;

final class ToggleOffAction extends BundleAction
{
	private MainGameFrame	owner;

	ToggleOffAction(MainGameFrame owner, ResourceBundle messages, String key,
			MenuShortcut sc)
	{
		super(messages, key, sc);
		this.owner = owner;
	}

	@Override
	public final void performAction(ActionEvent ev)
	{
		MainGameFrame.startNewGame(owner, false, null);
	}

}
