/*
 * Handles both dialog buttons. OK only closes the dialog. Any other source first tries to open the
 * upgrade link in a browser and then closes the dialog.
 */
package zennenix.hecke;

import zennenix.BrowserLauncher;

import fbut.awt.MessageDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpgradeListener implements ActionListener {
  private UpgradeDialog dialog;
  
  UpgradeListener(UpgradeDialog dialog) {
    this.dialog = dialog;
  }
  
  @Override
public final void actionPerformed(ActionEvent ev) {
    final Object source = ev.getSource();
    if (dialog.owner.okButton == source) {
      dialog.finish(true);
      return;
    }
    try {
      BrowserLauncher.openLink("Zennenix Upgrade");
    } catch (Exception e) {
      // A browser failure is logged and shown in a message dialog over the owner's frame, and the
      // dialog still closes afterward.
      final String msg = UpgradeDialogOwner.bundle.getString("BROWSER_ERR");
      UpgradeDialogOwner.log.error(msg, e);
      new MessageDialog(dialog.owner.frame, 3, msg + e);
    }
    dialog.finish(false);
  }
}
