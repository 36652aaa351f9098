/*
 * Turns job start and finish events into tasks handed to SwingUtil.runLater, which then update the
 * position dialog's tree, buttons and selection; the listener itself touches no dialog state.
 */
package zennenix.play.rollout;

import fbut.worker.Job;
import fbut.worker.JobListener;
import fbut.swing.SwingUtil;

final class DialogJobListener
  implements JobListener
{
  final PositionDialog window;
  
  DialogJobListener(PositionDialog window)
  {
    this.window = window;
  }
  
  @Override
  public final synchronized void jobStarted(Job job)
  {
    SwingUtil.runLater(new JobAddedTask(this, job));
  }
  
  @Override
  public final synchronized void jobFinished(Job job)
  {
    SwingUtil.runLater(new JobRemovedTask(this, job));
  }
}
