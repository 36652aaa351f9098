/*
 * Adds a started job to the position dialog's tree. It finds the dialog's item for the job and
 * builds a top node. A job with several evaluations gets one child per evaluation. The top node is
 * appended under the root and expanded.
 */
package zennenix.play.rollout;

import fbut.worker.Job;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class JobAddedTask
  implements Runnable
{
  private Job job;
  private DialogJobListener listener;
  
  JobAddedTask(DialogJobListener listener, Job job)
  {
    this.listener = listener;
    this.job = job;
  }
  
  public final void run()
  {
    RolloutFileItem item = PositionDialog.findEntry(listener.window, job);
    if (item == null)
    {
      PositionDialog.log.warn("jobAdded:job not from me???" + job);
      return;
    }
    DefaultMutableTreeNode root = (DefaultMutableTreeNode)listener.window.treeModel.getRoot();
    
    RolloutTreeNode top = null;
    // A position with dice set and exactly one evaluation shows that evaluation itself as the top
    // node instead of the item.
    if ((item.position == null) || (!item.position.hasDiceSet()) || (item.label.numEvals() != 1))
    {
      top = new RolloutTreeNode(item);
    }
    else
    {
      RolloutJob child = item.label.getEval(0);
      top = new RolloutTreeNode(child);
    }
    if (item.label.numEvals() > 1) {
      for (int i = 0; i < item.label.numEvals(); i++)
      {
        RolloutJob child = item.label.getEval(i);
        RolloutTreeNode node = new RolloutTreeNode(child);
        top.add(node);
      }
    }
    listener.window.treeModel.insertNodeInto(top, root, root.getChildCount());
    if (item.verified != 2) {
      listener.window.refreshSelection(false);
    }
    TreePath tp;
    // A top node without children has nothing to expand, so the root path is expanded instead.
    if (top.getChildCount() == 0) {
      tp = new TreePath(root);
    } else {
      tp = new TreePath(listener.window.treeModel.getPathToRoot(top));
    }
    listener.window.rolloutTree.expandPath(tp);
  }
}
