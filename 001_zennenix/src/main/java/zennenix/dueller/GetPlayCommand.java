/*
 * Answers getplay with the computer's chosen move as "from to" pairs built by playComputerMove, or
 * with an empty line when no move is chosen.
 */
package zennenix.dueller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GetPlayCommand extends Command {
  private static Logger log = LoggerFactory.getLogger("GetPlay");

  protected GetPlayCommand(DuellerServer s) {
    super("getplay", s);
  }

  @Override
  public final void handle(String args) {
    log.info(name + ":" + args);
    sendLine(session.game.playComputerMove());
  }
}
