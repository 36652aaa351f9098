/*
 * Action that passes the owner's gameContext and frame to ActionDispatcher.savePosition. When
 * gameContext is null it does nothing, so activation before a game context exists has no effect.
 */
package zennenix.menu;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.hecke.BundleAction;
import zennenix.jf.ActionDispatcher;

final class OpenBoardAction extends BundleAction
{
	private MainGameFrame	owner;

	OpenBoardAction(MainGameFrame owner, ResourceBundle messages, String key)
	{
		super(messages, key);
		this.owner = owner;
	}

	@Override
	public final void performAction(ActionEvent ev)
	{
		if (owner.gameContext != null)
			ActionDispatcher.savePosition(owner.gameContext, owner.frame);
	}

}
