/*
 * Extras-menu action that builds a new DuellerBox over the owner's frame with the flag true and
 * shows it. ExtrasMenu keeps this action in a package-visible field.
 */
package zennenix.menu;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.dueller.DuellerBox;
import zennenix.hecke.BundleAction;

final class DuellerDialogAction extends BundleAction
{
	private ExtrasMenu	owner;

	DuellerDialogAction(ExtrasMenu owner, ResourceBundle messages, String key)
	{
		super(messages, key);
		this.owner = owner;
	}

	@Override
	public final void performAction(ActionEvent ev)
	{
		DuellerBox d = new DuellerBox(owner.frame, true);
		d.setVisible(true);
	}

}
