/*
 * Lets the user pick a theme zip archive and installs it. The chooser starts in the owner's
 * persisted themePath, and a cancelled choice returns at once. BoardListenerImpl.extractThemes
 * unpacks the archive and returns a theme name, the Theme cache is reset, and a yes/no prompt
 * decides whether that theme becomes active. Any exception is logged and shown in a message
 * dialog.
 */
package zennenix.menu;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import zennenix.BoardListenerImpl;
import zennenix.gboard.Theme;
import zennenix.hecke.BundleAction;
import fbut.awt.MessageDialog;
import fbut.util.FrameDialog;

final class InstallThemeAction extends BundleAction {
	private SetupMenu owner;
	InstallThemeAction(SetupMenu owner, ResourceBundle bundle, String key) {
		super(bundle, key);
		this.owner = owner;
	}

	@Override
	public final void performAction(ActionEvent ev) {
		FrameDialog fb = new FrameDialog(owner.frame, owner.messages.getString("MI_installTheme"),
										"*.zip", owner.themePath.toString());
		fb.show(true);
		String name = fb.path;
		if (name == null)
			return;

		// Saved before extraction, so the chosen folder is remembered even if installing fails.
		owner.themePath.setValue(fb.getDirectory());
		try {
			String theme = BoardListenerImpl.extractThemes(new File(name));
			Theme.resetCache();

			// Let user knows it was successful
			int i = JOptionPane.showConfirmDialog(owner.frame, owner.messages
								.getString("DT_INST_THEME_OK"), owner.messages
								.getString("DT_THEME_INST"), JOptionPane.YES_NO_OPTION);
			if (i == JOptionPane.YES_OPTION) {
				owner.frame.changeTheme(theme);
			}
		}
		catch (Exception exc) {
			SetupMenu.log.error("installing theme", exc);
			new MessageDialog(owner.frame, 3, exc.getMessage(), 0);
		}
	}
}
/* vim: set ts=4: */
