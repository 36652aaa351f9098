/*
 * Turns mouse presses and releases on the board into UserActionEvents sent through
 * view.fireUserAction. A press stores its position and resets the view's pressed flag and drag
 * distance, which the motion listener also reads. A release either hit-tests a click against the
 * north/south areas, cube, indicators and points, in that order, or reports a dragged move between
 * the points under the press and the release.
 */
package zennenix.gboard;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
This is the class which is used as mouse-listener
 */

final class BoardMouseAdapter extends MouseAdapter {

  private BoardView view;

  BoardMouseAdapter(BoardView view) {
    this.view = view;
  }

  @Override
  public final void mousePressed(final MouseEvent e) {
    view.pressX = e.getX();
    view.pressY = e.getY();
    BoardView.log.debug("Press:" + view.pressX + "/" + view.pressY + "/ cl " + e.getClickCount());
    // pressed stays true until mouseDragged starts a drag and clears it, which lets the release
    // tell a plain click from a drag.
    view.pressed = true;
    view.dragDistance = 0;
  }

  @Override
  public final void mouseReleased(final MouseEvent e) {
    BoardView.log.debug("release:" + e + " popup:" + e.isPopupTrigger() + " alt:" + e.isAltDown() + " ctrl:" + e.isControlDown() + " meta:" + e.isMetaDown() + " button:" + (fbut.util.SysInfo.getMajorVersion() >= 4 ? e.getButton() : -99));
    int x = e.getX();
    int y = e.getY();
    int dx = x - view.pressX;
    int dy = y - view.pressY;
    // The distance is truncated: a press at (100,100) and a release at (105,108) give sqrt(89) =
    // 9, which is under 12, so it counts as a click.
    int distance = (int) Math.sqrt(dx * dx + dy * dy);
    if (view.dragging) {
      view.dragging = false;
    }
    // a short mouse movement counts as a click
    if (distance < 12) {
      try {
        Rectangle rectR = new Rectangle();
        Rectangle rectW = new Rectangle();
        view.background.checkerRenderer.getTriangleBounds(rectR, rectW);

        // The first area that matches fires its event and returns, so the north and south areas
        // win over the cube, indicators and points.
        if (view.background.getNorthBounds().contains(x, y) || view.background.getSouthBounds().contains(x, y)) {
          UserActionEvent ev = new UserActionEvent(e.getSource(), 2, e.getClickCount());
          view.fireUserAction(ev);
          return;
        }

        if (view.background.isCubeShown() && view.background.cube.bounds.contains(x, y)) {
          int mouseButton = e.isMetaDown() || e.isAltDown() ? 2 : 1;
          BoardView.log.info("CubeEvent mbutton" + mouseButton);
          UserActionEvent ev = 
            new UserActionEvent(e.getSource(), 1, e.getClickCount());
          ev.mouseButton = mouseButton;
          view.fireUserAction(ev);
          return;
        }
        if (rectW.contains(x, y)) {
          BoardView.log.info("Bottom indicator");
          UserActionEvent ev = new UserActionEvent(e.getSource(), 8, false);
          view.fireUserAction(ev);
          return;
        }
        if (rectR.contains(x, y)) {
          BoardView.log.info("Top indicator");
          UserActionEvent ev = new UserActionEvent(e.getSource(), 8, true);
          view.fireUserAction(ev);
          return;
        }

        // A drag that never moved 8 pixels from the press still counts as a point click. The point
        // is looked up in both numberings, -1 and 1, and Meta or Alt gives mouseButton 2.
        if (view.pressed || view.dragDistance < 8) {
          int first = view.getPointAt(-1, x, y);
          int second = view.getPointAt(1, x, y);
          if (!view.pressed) {
            view.refresh();
          }
          int mouseButton = e.isMetaDown() || e.isAltDown() ? 2 : 1;
          BoardView.log.info("Point:" + first + "/" + second + "/" + mouseButton);
          UserActionEvent ev =
              new UserActionEvent(e.getSource(), first, second, mouseButton, e.getClickCount());
          view.fireUserAction(ev);
        } else {
          view.refresh();
        }
      } catch (Throwable ee) {
        // Any Throwable from hit-testing or from a listener is only logged, so it never leaves
        // this handler.
        BoardView.log.error("mouseevent2", ee);
      }
    } else {
      BoardView.log.info("dragging");
      // Both ends use the numbering of the player fixed when the drag began.
      int first = view.getPointAt(view.dragPlayer, view.pressX, view.pressY);
      int second = view.getPointAt(view.dragPlayer, x, y);
      BoardView.log.info(view.dragPlayer + " from:" + first + " to:" + second);
      view.pressed = true;
      {
        // Only a move between two different, non-negative points is reported. A GameException
        // makes a beep and a refresh instead.
        if (first != second && first >= 0 && second >= 0) {
          try {
            view.fireUserAction(new UserActionEvent(this, first, second, view.dragPlayer));
          } catch (zennenix.play.GameException ge) {
            Toolkit.getDefaultToolkit().beep();
            view.refresh();
          }
        } else {
          view.refresh();
        }
      }
    }
  }

  @Override
  public final void mouseClicked(final MouseEvent e) {
    BoardView.log.info("mouse clicked!");
  }
}
