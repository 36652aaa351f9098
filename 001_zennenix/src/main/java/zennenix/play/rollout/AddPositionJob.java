/*
 * Schedules a rollout of one position already in memory, limited to a given set of ranked moves,
 * adds its item to the dialog's job list and re-sorts the tree.
 */
package zennenix.play.rollout;

import zennenix.Position;
import zennenix.play.RankedMove;

import java.io.File;

final class AddPositionJob
  implements Runnable
{
  private RolloutConfig listener;
  private File file;
  private Position position;
  private RankedMove[] moves;
  private PositionDialog window;
  
  AddPositionJob(PositionDialog window, RolloutConfig listener, File file, Position position, RankedMove[] moves)
  {
    this.window = window;
    this.listener = listener;
    this.file = file;
    this.position = position;
    this.moves = moves;
  }
  
  public final void run()
  {
    RolloutFileItem item = new RolloutFileItem();
    item.params = listener;
    item.file = this.file;
    item.position = this.position.clone();
    
    RankedMove[] moves = this.moves;
    item.label = RolloutFactory.createJobWithMoves(item.position, item.params, this.moves);
    // The job's name comes from the two player names, not from the file, unlike jobs added from
    // files.
    String name = RolloutJob2.makeFileName(this.position.nameGreen, this.position.nameRed);
    item.label.name = name;
    window.jobs.addElement(item);
    window.rolloutManager.schedule(item.label);
    PositionDialog.sortTree(window);
  }
}
