/*
 * Loads each given file as a position, wraps every one that loads in a rollout item sharing one
 * config, adds it to the dialog's job list and schedules its job. A file that fails to load gets
 * an error dialog naming it and is skipped, while the loop goes on with the rest. The dialog tree
 * is sorted once, after all files.
 */
package zennenix.play.rollout;

import zennenix.Position;
import zennenix.jf.ActionDispatcher;

import fbut.awt.MessageDialog;

import java.io.File;
import java.text.MessageFormat;

public final class AddFilesJob
  implements Runnable
{
  private File[] files;
  private RolloutConfig listener;
  private PositionDialog window;
  
  public AddFilesJob(PositionDialog window, File[] files, RolloutConfig listener)
  {
    this.window = window;
    this.files = files;
    this.listener = listener;
  }
  
  public final void run()
  {
    for (int i = 0; i < files.length; i++)
    {
      RolloutFileItem item = new RolloutFileItem();
      item.params = listener;
      item.file = files[i];
      Position pos = new Position();
      // The loader reports success by its boolean result and fills pos, which only then becomes
      // the item's position.
      if (!ActionDispatcher.loadPosition(item.file.getAbsolutePath(), pos))
      {
        MessageFormat form = new MessageFormat(PositionDialog.resources.getString("ProblemWithPosition"));
        

        Object[] args = { files[i].getName() };
        new MessageDialog(window.parent, 2, form.format(args), 0);
      }
      else
      {
        item.position = pos;
        item.label = RolloutFactory.createJob(item.position, item.params);
        item.label.name = item.file.getName();
        window.jobs.addElement(item);
        window.rolloutManager.schedule(item.label);
      }
    }
    PositionDialog.sortTree(window);
  }
}
