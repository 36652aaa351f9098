package zennenix.menu;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.hecke.BundleAction;

final class ReadmeAction extends BundleAction {

	/** containing menu */
	private HelpMenu owner;

	ReadmeAction(HelpMenu parent, ResourceBundle bundle, String key
	) {
		super(bundle, key);
		owner = parent;
	}

	/**
	 * perform the action
	 *
	 * @param event
	 *            the event for the action. Contains some details about the
	 *            command
	 */
	@Override
	public final void performAction(ActionEvent event) {
		// Shows the readme through the owner's local page handling.
		owner.showReadme();
	}

} // ReadmeAction
