/*
 * Menu action that resets the working board with initial(1), which is labelled Nackgammon, and
 * then updates cube values, the display and the position ID.
 */
package zennenix;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class NackgammonBoardAction extends AbstractAction {

  private PositionEditDialog dialog;

  NackgammonBoardAction(PositionEditDialog dialog, String name) {
    super(name);
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    dialog.board.initial(1);
    dialog.updateCubeVals();
    dialog.displayBoard(dialog.board);
    dialog.updatePositionID();
  }

}
