/*
 * Menu action that passes the copy request to the dialog's fillASCIIBoard, always with true. It
 * keeps only the dialog it was built for and has no state of its own.
 */
package zennenix;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CopyAction extends AbstractAction {

  private PositionEditDialog dialog;

  //-------------------------------------------------------------------------

  CopyAction(PositionEditDialog dialog, String name) {
    super(name);
    this.dialog = dialog;
  }

  //-------------------------------------------------------------------------

  @Override
  public final void actionPerformed(ActionEvent event) {
    dialog.fillASCIIBoard(true);
  }

}
