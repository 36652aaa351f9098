/*
 * Starts the next game after postgame: board and turn data reset while score and Crawford flags
 * stay, then it replies 0.
 */
package zennenix.dueller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PostGameCommand extends Command {
  private static Logger log = LoggerFactory.getLogger("PostGame");

  protected PostGameCommand(DuellerServer s) {
    super("postgame", s);
  }

  @Override
  public final void handle(String args) {
    log.info(name + ":" + args);
    session.game.startNewGame();
    sendIntLine(0);
  }
}
