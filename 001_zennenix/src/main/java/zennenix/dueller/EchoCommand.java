/*
 * Handles echo by logging the arguments and sending them straight back as one line; the dispatcher
 * has already trimmed them.
 */
package zennenix.dueller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class EchoCommand extends Command {
  private static Logger log = LoggerFactory.getLogger("Echo");

  public EchoCommand(DuellerServer s) {
    super("echo", s);
  }

  @Override
  public final void handle(String args) {
    log.info(name + ":" + args);
    sendLine(args);
  }
}
