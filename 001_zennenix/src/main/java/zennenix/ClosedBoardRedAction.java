/*
 * Fills Red's points 1 to 6 with two checkers each, so Red (player 1) gets a closed board in the
 * edit dialog's working board. It clears those points, collects twelve Red checkers on point 0,
 * then deals two onto each point. It finishes by redrawing the board and refreshing the position
 * ID.
 */
package zennenix;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ClosedBoardRedAction extends AbstractAction {

  private PositionEditDialog dialog;

  ClosedBoardRedAction(PositionEditDialog dialog, String name) {
    super(name);
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    // Red is player 1. The dialog uses 1 for Red's score and cube owner.
    int player = 1;
    Board b = dialog.board;
    try {
      int opponent = Board.negate(player);
      int n;

      // clear the points 1 to 6
      for (int target = 1; target < 7; target++) {
        // Red checkers go to point 0. Opponent checkers on the point are moved using the point
        // index from Board.__konvert(target).
        if (Board.color(n = b.at(player, target)) == player) {
          for (int i = 0; i < Math.abs(n); i++)
            b.move(player, target, 0);
        } else if (Board.color(n) == opponent) {
          int mir = Board.__konvert(target);
          for (int i = 0; i < Math.abs(n); i++)
            b.move(opponent, mir, 0);
        }
      }

      // gather checkers on point 0 until it holds 12
      int target = 25;
      // Scans from point 25 down. After a successful move, target++ followed by target-- keeps the
      // same point, so each point is emptied before the next lower one until point 0 has 12.
      while (b.countAt(player, 0) < 12) {
        if ((n = b.countAt(player, target)) > 0) {
          b.move(player, target++, 0);
        }
        target--;
      }

      // put two checkers on each of the points 1 to 6
      for (int i = 1; i < 7; i++) {
        // Each of points 1 to 6 gets two checkers taken from point 0.
        b.move(player, 0, i);
        b.move(player, 0, i + 0);
      }
    } catch (RuntimeException ex) {
      // On a runtime failure the board falls back to initial() after logging, and the redraw still
      // runs.
      PositionEditDialog.log.error("closed board", ex);
      new fbut.awt.MessageDialog(dialog.parent, 3,
         "Internal Error detected and fixed. "+
         "Please send the file log.txt to support@mail.example.", 0);
      b.initial();
    }
    dialog.displayBoard(b);
    dialog.updatePositionID();
  }

}
