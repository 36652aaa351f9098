/*
 * Extras-menu action that constructs a new NeuralNetDialog over the owner's frame and makes it
 * visible each time it fires. No state is kept between runs.
 */
package zennenix.menu;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.hecke.BundleAction;
import zennenix.play.NeuralNetDialog;

final class NeuralNetDialogAction extends BundleAction
{
	private ExtrasMenu	owner;

	NeuralNetDialogAction(ExtrasMenu owner, ResourceBundle messages, String key)
	{
		super(messages, key);
		this.owner = owner;
	}

	@Override
	public final void performAction(ActionEvent ev)
	{
		NeuralNetDialog d = new NeuralNetDialog(owner.frame);
		d.setVisible(true);
	}

}
