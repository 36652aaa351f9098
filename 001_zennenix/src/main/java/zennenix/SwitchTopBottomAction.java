/*
 * Menu action that applies the dialog's switchTopBottom to the working board, then refreshes the
 * position ID and redraws the board.
 */
package zennenix;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SwitchTopBottomAction extends AbstractAction {

  private PositionEditDialog dialog;

  SwitchTopBottomAction(PositionEditDialog dialog, String name) {
    super(name);
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    dialog.switchTopBottom(dialog.board);
    dialog.updatePositionID();
    dialog.displayBoard(dialog.board);
  }

}
