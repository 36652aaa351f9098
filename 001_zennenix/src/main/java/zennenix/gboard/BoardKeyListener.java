/*
 * Maps keys to board actions. Pressing R calls requestRoll(1) on the view and Backspace calls
 * undo. Typed and released keys are ignored, so holding a key acts only through its press events.
 */
package zennenix.gboard;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * This is the key-listener
 */

final class BoardKeyListener extends KeyAdapter {

  private BoardView view;

  BoardKeyListener(BoardView view) {
    this.view = view;
  }

  @Override
  public final void keyTyped(final KeyEvent e) {
  }

  @Override
  public final void keyPressed(final KeyEvent e) {
    int key = e.getKeyCode();
    if (key == KeyEvent.VK_R) {
      view.requestRoll(1);
    } else if (key == KeyEvent.VK_BACK_SPACE) {
      view.undo();
    }
  }

  @Override
  public final void keyReleased(final KeyEvent e) {
  }
}
