/*
 * Reacts to String setting commands. CHECKERRED and CHECKERGREEN update the sprite manager,
 * POINTGREEN and POINTRED call onBoardChanged on the background, and ALL does both. Every String
 * command then refreshes the single BoardView instance, and arguments that are not Strings are
 * only logged.
 */
package zennenix.gboard;

import java.util.Observable;
import java.util.Observer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Updates the board when a setting changes.
 */


final class UpdateHandler implements Observer {

  private static Logger log = LoggerFactory.getLogger("UpdateHandler");

  @Override
  public final void update(Observable o, Object arg) {
    if (arg instanceof String) {
      String cmd = (String) arg;
      if (cmd.equals("CHECKERRED") || cmd.equals("CHECKERGREEN") || cmd.equals("ALL")) {
        BoardView.getInstance().graphBoard.update(null, null);
      }
      if (cmd.equals("POINTGREEN") || cmd.equals("POINTRED") || cmd.equals("ALL")) {
        BoardView.getInstance().background.onBoardChanged(null, null);
      }
      BoardView.getInstance().refresh();
    } else {
      log.error("Huuhh, who's calling me?" + o + " / " + arg);
    }
  }
}
