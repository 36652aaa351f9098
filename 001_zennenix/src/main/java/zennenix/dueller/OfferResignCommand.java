/*
 * Asks the move provider whether to accept the opponent's resignation and, if it returns 1, awards
 * red the absolute resign value times the cube.
 */
package zennenix.dueller;

import fbut.text.NumberFormatter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class OfferResignCommand extends Command {
  private static Logger log = LoggerFactory.getLogger("OfferResign");

  protected OfferResignCommand(DuellerServer s) {
    super("offerresign", s);
  }

  @Override
  public final void handle(String args) {
    log.info(name + ":" + args);
    final int resignAll = NumberFormatter.parseInt(args);
    final int ok = session.game.moveProvider.acceptsConcede(resignAll);
    // "-2" with cube 1 gives red 2 points; the reply is 0 whether or not the resignation was
    // accepted.
    if (ok == 1) {
      session.game.awardPoints(1, Math.abs(resignAll));
    }
    sendIntLine(0);
  }
}
