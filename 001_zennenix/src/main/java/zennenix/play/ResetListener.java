/*
 * Action listener that, when fired, asks its HumanPlayer to check board consistency, passing null.
 */
package zennenix.play;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetListener implements ActionListener
{
  private HumanPlayer target;
  ResetListener(HumanPlayer t)
  {
    this.target = t;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    this.target.checkBoardConsistency(null);
  }
}
