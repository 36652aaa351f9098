/*
 * Fills Green's points 1 to 6 with two checkers each, so Green (player -1) gets a closed board in
 * the edit dialog's working board. It first empties those points, then gathers twelve Green
 * checkers on point 0 and deals them out again. Afterwards it redraws the board and refreshes the
 * position ID.
 */
package zennenix;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ClosedBoardGreenAction extends AbstractAction {

  private PositionEditDialog dialog;

  ClosedBoardGreenAction(PositionEditDialog dialog, String name) {
    super(name);
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    // Green is player -1, the same value PositionEditDialog uses for Green's score and cube
    // ownership.
    int player = -1;
    Board b = dialog.board;
    try {
      int opponent = Board.negate(player);
      int n;

      // clear the points 1 to 6
      for (int target = 1; target < 7; target++) {
        // Green's own checkers are moved to point 0. Opponent checkers are moved using the index
        // that Board.__konvert returns for target. Either way, points 1 to 6 end up empty.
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
      // Drains from point 25 downward, one checker per pass. If a checker was found, the ++ and --
      // cancel out and the same point is tried again. Example: with 5 already on point 0, the loop
      // pulls 7 more, emptying 25 before 24.
      while (b.countAt(player, 0) < 12) {
        if ((n = b.countAt(player, target)) > 0) {
          b.move(player, target++, 0);
        }
        target--;
      }

      // put two checkers on each of the points 1 to 6
      for (int i = 1; i < 7; i++) {
        // Twelve moves in all, two per point for points 1 to 6, which empties point 0 again.
        b.move(player, 0, i);
        b.move(player, 0, i + 0);
      }
    } catch (RuntimeException ex) {
      // Any failure is logged and reported, and the board is reset with initial(). The redraw
      // below runs in both cases.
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
