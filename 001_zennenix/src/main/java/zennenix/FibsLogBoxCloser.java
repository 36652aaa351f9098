/*
 * Ends a FibsLogDialog through finish(false) when its window is closed, so the player name is
 * saved as with Close.
 */
package zennenix;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class FibsLogBoxCloser extends WindowAdapter {
  private FibsLogDialog fibsLogBox;

  FibsLogBoxCloser(FibsLogDialog box) {
    fibsLogBox = box;
  }

  public final void windowClosing(WindowEvent e) {
    fibsLogBox.finish(false);
  }
}
