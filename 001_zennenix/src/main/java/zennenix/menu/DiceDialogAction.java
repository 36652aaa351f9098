/*
 * Opens a RandomTestBox over the owner's frame, handing it the object returned by DiceMan.get()
 * and the flag true. A new box is built on every activation.
 */
package zennenix.menu;

import zennenix.play.DiceMan;
import zennenix.play.random.RandomTestBox;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.hecke.BundleAction;

final class DiceDialogAction extends BundleAction
{
	private MainGameFrame	owner;

	DiceDialogAction(MainGameFrame owner, ResourceBundle messages, String key)
	{
		super(messages, key);
		this.owner = owner;
	}

	@Override
	public final void performAction(ActionEvent ev)
	{
		RandomTestBox d = new RandomTestBox(owner.frame, DiceMan.get(), true);
		d.setVisible(true);
	}

}
