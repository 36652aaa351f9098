/*
 * Gives the rollout tree keyboard focus as soon as the mouse enters it; events from any other
 * component are ignored.
 */
package zennenix.play.rollout;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class FocusOnEnterAdapter
  extends MouseAdapter
{
  private PositionDialog window;
  
  FocusOnEnterAdapter(PositionDialog window)
  {
    this.window = window;
  }
  
  public final void mouseEntered(MouseEvent e)
  {
    if (e.getSource() == window.rolloutTree) {
      window.rolloutTree.requestFocus();
    }
  }
}
