/*
 * Action without a shortcut that calls MainGameFrame.startNewGame with the owner, true and null.
 * ToggleOffAction differs only in passing false.
 */
package zennenix.menu;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.hecke.BundleAction;

final class ToggleOnAction extends BundleAction
{
	private MainGameFrame	owner;

	ToggleOnAction(MainGameFrame owner, ResourceBundle messages, String key)
	{
		super(messages, key);
		this.owner = owner;
	}

	@Override
	public final void performAction(ActionEvent ev)
	{
		MainGameFrame.startNewGame(owner, true, null);
	}

}
