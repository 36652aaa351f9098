/*
 * Menu action that empties the dialog's working board, re-syncs the cube values, redraws the board
 * and refreshes the position ID.
 */
package zennenix;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EmptyBoardAction extends AbstractAction {

  private PositionEditDialog dialog;

  EmptyBoardAction(PositionEditDialog dialog, String name) {
    super(name);
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    dialog.board.emptyBoard();
    dialog.updateCubeVals();
    dialog.displayBoard(dialog.board);
    dialog.updatePositionID();
  }

}
