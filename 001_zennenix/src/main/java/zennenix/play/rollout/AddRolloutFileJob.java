/*
 * Reads a saved rollout job back from an XML file into the dialog. A root element named rolloutJob
 * is rebuilt into a job whose config and position fill a new item marked verified as 2. The
 * listener is told the job started so the tree gets a node, but the job is not scheduled. Any
 * other root, or any exception while reading, ends in an error dialog.
 */
package zennenix.play.rollout;

import fbut.awt.MessageDialog;

import java.io.File;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

public final class AddRolloutFileJob
  implements Runnable
{
  private String path;
  private PositionDialog window;
  
  public AddRolloutFileJob(PositionDialog window, String path)
  {
    this.window = window;
    this.path = path;
  }
  
  public final void run()
  {
    try
    {
      File f = new File(path);
      SAXBuilder builder = new SAXBuilder();
      Document document = builder.build(f);
      Element root = document.getRootElement();
      if ("rolloutJob".equals(root.getName()))
      {
        RolloutJob2 job = RolloutFactory.createJobFromElement(root);
        RolloutFileItem item = new RolloutFileItem();
        item.params = job.getConfig();
        item.file = f;
        item.position = job.getPosition();
        item.verified = 2;
        item.label = job;
        window.jobs.addElement(item);
        window.jobListener.jobStarted(job);
        // Buttons only need updating when the list goes from empty to one job.
        if (window.jobs.size() == 1) {
          window.updateButtons();
        }
        PositionDialog.onSelectionChanged(window, false);
        PositionDialog.relayout(window);
        PositionDialog.sortTree(window);
      }
      else
      {
        new MessageDialog(window.parent, 2, PositionDialog.resources.getString("noRolloutJob"));
      }
    }
    catch (Exception e)
    {
      String msg = "ProblemAddingJob";
      
      PositionDialog.log.error(msg, e);
      new MessageDialog(window.parent, 2, PositionDialog.resources.getString(msg) + e.getMessage(), 0);
    }
  }
}
