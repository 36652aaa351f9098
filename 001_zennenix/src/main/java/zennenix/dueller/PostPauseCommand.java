/*
 * Acknowledges postpause with a 0 reply; it ignores its arguments and changes no game state.
 */
package zennenix.dueller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PostPauseCommand extends Command {
  private static Logger log = LoggerFactory.getLogger("PostPause");

  protected PostPauseCommand(DuellerServer s) {
    super("postpause", s);
  }

  @Override
  public final void handle(String args) {
    log.info(name + ":" + args);
    sendIntLine(0);
  }
}
