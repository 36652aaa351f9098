package zennenix.menu;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.hecke.BundleAction;

final class CreditsAction extends BundleAction {

	/** containing menu */
	private HelpMenu owner;

	CreditsAction(HelpMenu parent, ResourceBundle bundle, String key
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
		// The returned text is stored back, so later calls reuse the cached copy.
		owner.creditsText = owner.showText("credits.txt", owner.creditsText, //$NON-NLS-1$
				MenuBase.messages.getString("DT_CREDITS"), //$NON-NLS-1$
				MenuBase.messages.getString("DT_CREDITS2")); //$NON-NLS-1$
	}

} // CreditsAction
