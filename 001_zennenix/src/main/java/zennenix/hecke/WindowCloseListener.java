/*
 * Treats closing the window like a non-OK finish, so the dialog is hidden and disposed.
 */
package zennenix.hecke;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener extends WindowAdapter {
  private UpgradeDialog dialog;
  
  WindowCloseListener(UpgradeDialog dialog) {
    this.dialog = dialog;
  }
  
  @Override
public final void windowClosing(WindowEvent ev) {
    dialog.finish(false);
  }
}
