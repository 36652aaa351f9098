package zennenix.menu;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.AboutDialog;
import zennenix.hecke.BundleAction;

final class AboutAction extends BundleAction
{
	private DatabaseMenu	owner;

	AboutAction(DatabaseMenu owner, ResourceBundle messages, String key)
	{
		super(messages, key);
		this.owner = owner;
	}

	/**
	 * Opens the dialog for selecting a saved match by number (AboutDialog) over the owner's frame.
	 */
	@Override
	public final void performAction(ActionEvent ev)
	{
		AboutDialog d = new AboutDialog(owner.frame);
		d.setVisible(true);
	}

}
