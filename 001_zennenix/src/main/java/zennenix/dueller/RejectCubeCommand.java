/*
 * Ends the game on a rejected cube: red is awarded one point times the cube, a new game begins and
 * 0 is sent back.
 */
package zennenix.dueller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RejectCubeCommand extends Command {
  private static Logger log = LoggerFactory.getLogger("RejectCube");

  protected RejectCubeCommand(DuellerServer s) {
    super("rejectcube", s);
  }

  @Override
  public final void handle(String args) {
    log.info(name + ":" + args);
    // Runs before awardPoints, which multiplies by board.getCube(), so any cube change made here
    // shows in the points.
    session.game.board.rejectDoubleVal();
    session.game.awardPoints(1, 1);
    session.game.startNewGame();
    sendIntLine(0);
  }
}
