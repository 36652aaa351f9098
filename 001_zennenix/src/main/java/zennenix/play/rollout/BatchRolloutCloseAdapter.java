/*
 * Makes closing the batch rollout window behave like Cancel: finish(false) hides and disposes the
 * dialog.
 */
package zennenix.play.rollout;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class BatchRolloutCloseAdapter
  extends WindowAdapter
{
  private BatchRolloutBox batchBox;
  
  BatchRolloutCloseAdapter(BatchRolloutBox batchBox)
  {
    this.batchBox = batchBox;
  }
  
  public final void windowClosing(WindowEvent e)
  {
    batchBox.finish(false);
  }
}
