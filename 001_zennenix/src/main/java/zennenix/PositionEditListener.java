/*
 * Routes clicks from the edit dialog's buttons and link labels to the dialog. It compares the
 * event source by identity against the dialog's package-private widgets. Sources that match none
 * of them are ignored.
 */
package zennenix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PositionEditListener implements ActionListener {

  private PositionEditDialog dialog;

  //-------------------------------------------------------------------------

  PositionEditListener(PositionEditDialog dialog) {
    this.dialog = dialog;
  }

  //-------------------------------------------------------------------------

  @Override
  public final void actionPerformed(ActionEvent event) {
    Object source = event.getSource();
    // Close calls finish(false), which restores the original board. Start Game calls finish(true),
    // keeping the edit. Link labels select their checkbox. A cube owner label passes -1 for Green
    // or 1 for Red to setCubeOwner.
    if (source == dialog.closeButton)
      dialog.finish(false);
    else if (source == dialog.saveAsButton)
      dialog.saveAsPosition();
    else if (source == dialog.startGameButton)
      dialog.finish(true);
    else if (source == dialog.greenLabel)
      dialog.greenChecker.setSelected(true);
    else if (source == dialog.redLabel)
      dialog.redChecker.setSelected(true);
    else if (source == dialog.whosOnGreenLabel)
      dialog.whosOnGreen.setSelected(true);
    else if (source == dialog.whosOnRedLabel)
      dialog.whosOnRed.setSelected(true);
    else if (source == dialog.cubeOwnerGreenLabel ||
             source == dialog.cubeOwnerRedLabel)
     dialog.setCubeOwner((source == dialog.cubeOwnerGreenLabel) ? -1 : 1);
  }

}
