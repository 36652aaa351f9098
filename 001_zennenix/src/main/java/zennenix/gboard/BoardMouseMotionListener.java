package zennenix.gboard;

import zennenix.Board;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * This is the class which is used as a MouseMotionListener
 */


final class BoardMouseMotionListener extends MouseMotionAdapter {

  private BoardView view;
  BoardMouseMotionListener(BoardView view) {
    this.view = view;
  }

  /**
   * A checker has been dragged by the user.
   * This method will calculate the From/To point and
   * draw the dragged Checker in this position.
   *
   * @param e mouse event
   */
  @Override
  public final void mouseDragged(final MouseEvent e) {
    if (!view.allowDrag) {
      BoardView.log.info("no dragging allowed");
      view.dragMove = null;
      return;
    }
    // Only the first drag event after a press picks up a checker. Later events only move it.
    if (view.pressed) {
      view.pressed = false;
      int pg = view.getPointAt(-1, view.pressX, view.pressY);
      int pr = view.getPointAt(1, view.pressX, view.pressY);
      view.dragPlayer = view.whoDrags;
      // With whoDrags 17, the player is taken from the colour of the checker under the press,
      // trying the -1 numbering first.
      if (view.dragPlayer == 17) {
        if (pg < 0) {
          if (pr >= 0) {
            view.dragPlayer = Board.color(view.board.at(1, pr)) == 1 ? 1 : -1;
          }
        } else {
          view.dragPlayer = Board.color(view.board.at(-1, pg)) == -1 ? -1 : 1;
        }
      }

      int preal = view.dragPlayer == -1 ? pg : pr;
      BoardView.log.info("pg:" + pg + " pr:" + pr + " preal:" + preal + "  playerCurrently:" + view.dragPlayer);
      // Valid points are 0 through 25. A press outside them picks up nothing.
      if (preal < 0 || preal > 25) {
        view.dragMove = null;
        return;
      }
      int flag = view.board.at(view.dragPlayer, preal);
      BoardView.log.info("playerCurrently AT:" + view.board.at(view.dragPlayer, preal) + " playerCurrently:" + view.dragPlayer);
      int p = Board.color(flag);
      // A checker can only be picked up from a point holding the dragging player's colour.
      if (view.dragPlayer != p) {
        view.dragMove = null;
        return;
      }

      int num = Math.abs(flag);
      view.dragMove = view.graphBoard.pickChecker(p, preal, num);
      if (view.dragMove != null) {
        // Half the checker image size, so the sprite is centred on the cursor.
        view.dragOffset = SpriteImage.imageWidth >> 1;
      }
      view.dragging = true;
      view.repaintBoard();
    }
    if (view.dragMove != null) {
      int x = e.getX();
      int y = e.getY();
      view.graphBoard.moveSprite(view.dragMove, x - view.dragOffset, y - view.dragOffset);
      int dx = x - view.pressX;
      int dy = y - view.pressY;
      int dragDistance = (int) Math.sqrt(dx * dx + dy * dy);
      // Keeps the largest distance reached, so moving back near the press still counts as a drag
      // on release.
      if (dragDistance > view.dragDistance) {
        view.dragDistance = dragDistance;
      }
    }
  }

  /**
   * Highlights the point under the mouse when it changes.
   *
   * @param e mouse event
   */
  @Override public final void mouseMoved(final MouseEvent e) {
    Point pnt = e.getPoint();
    int color = view.currentColor();
    int first = view.getPointAt(color, pnt.x, pnt.y);
    // Redraws the highlight only when the hovered point changes, not on every mouse move.
    if (view.hoverPoint != first) {
      view.highlightPoint(color, first);
      view.hoverPoint = first;
    }
  }
}
