/*
 * Answers info queries: "version" returns the version string, and "strength" reports 3-ply when
 * strengthCode is "h" and 2-ply otherwise.
 */
package zennenix.dueller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class InfoCommand extends Command {
  private static Logger log = LoggerFactory.getLogger("Info");

  public InfoCommand(DuellerServer s) {
    super("quit", s);
  }

  @Override
  public final void handle(String args) {
    log.info(name + ":" + args);
    String result = null;
    if (args.equals("version")) {
      result = DuellerServer.getVersion();
    } else {
      if (args.equals("strength")) {
        result = session.game.strengthCode.equals("h") ? "Expert 3-ply" : "Expert 2-ply";
      } else {
        // Any other argument gets no reply at all.
        return;
      }
    }
    sendLine(result);
  }
}
