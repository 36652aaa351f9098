/*
 * Menu entry without a shortcut that passes its owning MainGameFrame to the static
 * MainGameFrame.showRollDistribution when activated.
 */
package zennenix.menu;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.hecke.BundleMenuEntry;

final class ResetAction extends BundleMenuEntry
{
	private MainGameFrame	owner;

	ResetAction(MainGameFrame owner, ResourceBundle messages, String key)
	{
		super(messages, key);
		this.owner = owner;
	}

	@Override
	public final void performAction(ActionEvent ev)
	{
		MainGameFrame.showRollDistribution(owner);
	}

}
