package zennenix.play.rollout;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Shows the rollout of the node selected in the viewer's tree.
 */
final class RolloutTreeSelectionListener
  implements TreeSelectionListener
{
  private PositionDialog window;
  
  RolloutTreeSelectionListener(PositionDialog window)
  {
    this.window = window;
  }
  
  /**
   * Runs on every selection change, including one that clears the selection.
   */
  public final void valueChanged(TreeSelectionEvent e)
  {
    PositionDialog.onSelectionChanged(window, false);
  }
}
