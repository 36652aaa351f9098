/*
 * Menu action that applies the dialog's switchLeftRight to the working board, refreshes the
 * position ID and then redraws the board.
 */
package zennenix;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SwitchLeftRightAction extends AbstractAction {

  private PositionEditDialog dialog;

  SwitchLeftRightAction(PositionEditDialog dialog, String name) {
    super(name);
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    dialog.switchLeftRight(dialog.board);
    dialog.updatePositionID();
    dialog.displayBoard(dialog.board);
  }

}
