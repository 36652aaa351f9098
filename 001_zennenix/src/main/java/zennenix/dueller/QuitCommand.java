/*
 * Replies 0 to quit and then calls stop on the server's listener.
 */
package zennenix.dueller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class QuitCommand extends Command {
  private static Logger log = LoggerFactory.getLogger("Quit");

  public QuitCommand(DuellerServer s) {
    super("quit", s);
  }

  @Override
  public final void handle(String args) {
    log.info(name + ":" + args);
    // Any failure while replying is logged, so stop is still reached.
    try {
      sendIntLine(0);
    } catch (Exception e) {
      log.error("proceed", e);
    }
    session.listener.stop();
  }
}
