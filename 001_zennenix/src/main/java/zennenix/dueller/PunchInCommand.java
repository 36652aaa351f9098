/*
 * Records the dice the client sends as two digit characters and replies 0.
 */
package zennenix.dueller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PunchInCommand extends Command {
  private static Logger log = LoggerFactory.getLogger("PunchIn");

  protected PunchInCommand(DuellerServer s) {
    super("punchin", s);
  }

  @Override
  public final void handle(String args) {
    log.info(name + ":" + args);
    // "53" gives d1 5 and d2 3; fewer than two characters throws StringIndexOutOfBoundsException,
    // caught by the dispatcher, and nothing is sent back.
    int d1 = args.charAt(0) - '0';
    int d2 = args.charAt(1) - '0';
    session.game.setDice(d1, d2);
    sendIntLine(0);
  }
}
