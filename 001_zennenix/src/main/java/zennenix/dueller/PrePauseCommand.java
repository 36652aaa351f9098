/*
 * Acknowledges prepause with a 0 reply; it ignores its arguments and changes no game state.
 */
package zennenix.dueller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PrePauseCommand extends Command {
  private static Logger log = LoggerFactory.getLogger("PrePause");

  protected PrePauseCommand(DuellerServer s) {
    super("prepause", s);
  }

  @Override
  public final void handle(String args) {
    log.info(name + ":" + args);
    sendIntLine(0);
  }
}
