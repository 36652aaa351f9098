/*
 * Turns a close request on the position dialog into a call to its finish with false.
 */
package zennenix.play.rollout;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class CancelOnCloseAdapter
  extends WindowAdapter
{
  private PositionDialog window;
  
  CancelOnCloseAdapter(PositionDialog window)
  {
    this.window = window;
  }
  
  public final void windowClosing(WindowEvent e)
  {
    window.finish(false);
  }
}
