/*
 * Extras-menu action that opens a new DoublingStrategyDialog over the owner's frame, built with
 * the flag false. ExtrasMenu registers it under the MI_doublingStrategy key.
 */
package zennenix.menu;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.DoublingStrategyDialog;
import zennenix.hecke.BundleAction;

final class OptionsDialogAction extends BundleAction
{
	private ExtrasMenu	owner;

	OptionsDialogAction(ExtrasMenu owner, ResourceBundle messages, String key)
	{
		super(messages, key);
		this.owner = owner;
	}

	@Override
	public final void performAction(ActionEvent ev)
	{
		DoublingStrategyDialog d = new DoublingStrategyDialog(owner.frame,
					false);
		d.setVisible(true);
	}

}
