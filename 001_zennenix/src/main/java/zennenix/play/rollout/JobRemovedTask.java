/*
 * Handles a finished job: it finds the job's item, saves it and marks it verified as 2. If the
 * item is still in the dialog's job list, it re-sorts the tree when a refresh is pending and then
 * updates buttons and selection.
 */
package zennenix.play.rollout;

import fbut.worker.Job;

final class JobRemovedTask
  implements Runnable
{
  private Job job;
  private DialogJobListener listener;
  
  JobRemovedTask(DialogJobListener listener, Job job)
  {
    this.listener = listener;
    this.job = job;
  }
  
  public final void run()
  {
    RolloutFileItem item = PositionDialog.findEntry(listener.window, job);
    if (item == null)
    {
      PositionDialog.log.warn("jobRemoved:job not from me???" + job);
      return;
    }
    int ind = -1;
    PositionDialog.log.debug("job ready " + item.toString());
    for (int i = 0; i < listener.window.jobs.size(); i++) {
      if (item == listener.window.jobs.elementAt(i))
      {
        ind = i;
        break;
      }
    }
    // The save happens even when the item is no longer in the list; only the UI refresh depends on
    // ind.
    PositionDialog.saveJob(listener.window, item);
    item.verified = 2;
    if (ind >= 0)
    {
      if (listener.window.refreshNeeded)
      {
        PositionDialog.clearRefreshNeeded(listener.window, false);
        PositionDialog.sortTree(listener.window);
      }
      listener.window.updateButtons();
      listener.window.refreshSelection(false);
    }
    else
    {
      PositionDialog.log.warn("JobRemoved: ind < 0??");
    }
  }
}
