/*
 * Closes the given result dialog when its OK button fires, by calling finish(false), which hides
 * and disposes it.
 */
package zennenix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkButtonListener implements ActionListener {
  private ResultDialog dialog;

  OkButtonListener(ResultDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent ae) {
    dialog.finish(false);
  }

}
