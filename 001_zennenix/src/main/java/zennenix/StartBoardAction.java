/*
 * Menu action that resets the working board to the start position with initial(), then updates
 * cube values, the display and the position ID in that order.
 */
package zennenix;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class StartBoardAction extends AbstractAction {

  private PositionEditDialog dialog;

  StartBoardAction(PositionEditDialog dialog, String name) {
    super(name);
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    dialog.board.initial();
    dialog.updateCubeVals();
    dialog.displayBoard(dialog.board);
    dialog.updatePositionID();
  }

}
