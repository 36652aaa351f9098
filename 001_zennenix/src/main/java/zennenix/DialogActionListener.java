/*
 * Routes button clicks on the about dialog: close finishes it with true, upgrade opens a browser
 * link first; other sources are ignored.
 */
package zennenix;

import fbut.awt.MessageDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogActionListener implements ActionListener {
	private AboutDialog2 owner;

	/**
	 * @param owner2
	 */
	DialogActionListener(AboutDialog2 owner2) {
		this.owner = owner2;
	}

	public final void actionPerformed(ActionEvent e) {
		Object o = e.getSource();
		if (o == owner.closeButton) {
			owner.finish(true);
		} else if (o == owner.upgradeButton) {
			try {
				BrowserLauncher.openLink("Zennenix Upgrade");
				owner.finish(true);
			} catch (Exception e1) {
				String errmsg = AboutDialog2.bundle.getString("LaunchingBrowser");
				AboutDialog2.logger.error(errmsg, e1);
				new MessageDialog(owner.parent, 3, errmsg + e1);
			}
		} 

	}
}
