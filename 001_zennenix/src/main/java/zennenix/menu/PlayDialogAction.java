/*
 * Opens a new ConfigDialog over the owner's frame, passing the owner's gameInfo and
 * matchInProgress values as they stand at the moment of activation.
 */
package zennenix.menu;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.hecke.BundleAction;
import zennenix.play.ConfigDialog;

final class PlayDialogAction extends BundleAction
{
	private MainGameFrame	owner;

	PlayDialogAction(MainGameFrame owner, ResourceBundle messages, String key)
	{
		super(messages, key);
		this.owner = owner;
	}

	@Override
	public final void performAction(ActionEvent ev)
	{
		ConfigDialog d = new ConfigDialog(owner.frame, owner.gameInfo,
					owner.matchInProgress);
		d.setVisible(true);
	}

}
