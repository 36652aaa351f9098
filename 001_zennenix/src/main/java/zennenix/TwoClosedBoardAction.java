/*
 * Gives both players a closed board by running the Green action and then the Red action on the
 * same dialog board.
 */
package zennenix;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class TwoClosedBoardAction extends AbstractAction {

  private PositionEditDialog dialog;

  TwoClosedBoardAction(PositionEditDialog dialog, String name) {
    super(name);
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    AbstractAction gzClosedBoard = new ClosedBoardGreenAction(dialog, "");
    AbstractAction rztClosedBoard = new ClosedBoardRedAction(dialog, "");
    // Green runs first. Each action redraws and updates the ID itself. If the Green step fails, it
    // resets the board to initial() and the Red step still runs on that reset board.
    gzClosedBoard.actionPerformed(event);
    rztClosedBoard.actionPerformed(event);
  }

}
