/*
 * Handles init by binding a new DuellerAgent to the shared game state, replacing any earlier one,
 * and replying 0; getplay and offerresign need it first.
 */
package zennenix.dueller;

import zennenix.play.DuellerAgent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class InitCommand extends Command {
  private static Logger log = LoggerFactory.getLogger("Init");

  protected InitCommand(DuellerServer s) {
    super("init", s);
  }

  @Override
  public final void handle(String args) {
    log.info(name + ":" + args);
    session.game.moveProvider = new DuellerAgent(session.game);
    sendIntLine(0);
  }
}
