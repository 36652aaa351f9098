/*
 * Menu action that calls mirror() on the working board, then redraws it and refreshes the position
 * ID.
 */
package zennenix;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SwitchSidesAction extends AbstractAction {

  private PositionEditDialog dialog;

  SwitchSidesAction(PositionEditDialog dialog, String name) {
    super(name);
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    dialog.board.mirror();
    dialog.displayBoard(dialog.board);
    dialog.updatePositionID();
  }

}
