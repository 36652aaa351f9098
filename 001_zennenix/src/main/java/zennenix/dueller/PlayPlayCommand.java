/*
 * Applies the opponent's move, sent as whitespace-separated from/to pairs, to the shared game as
 * player -1 and replies 0.
 */
package zennenix.dueller;

import zennenix.Move;
import fbut.text.NumberFormatter;

import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PlayPlayCommand extends Command {
  private static Logger log = LoggerFactory.getLogger("PlayPlay");

  protected PlayPlayCommand(DuellerServer s) {
    super("playplay", s);
  }

  @Override
  public final void handle(String args) {
    log.info(name + ":" + args);
    Move m = new Move();
    // the opponent plays negative
    m.player = -1;
    StringTokenizer st = new StringTokenizer(args);
    int i = 0;
    // Tokens are taken in pairs, so "24 18 13 11" gives from {24, 13} and to {18, 11}; an odd
    // count makes nextToken throw NoSuchElementException, the move is not played and no reply is
    // sent.
    while (i < m.from.length && i < m.to.length && st.hasMoreTokens()) {
      m.from[i] = NumberFormatter.parseInt(st.nextToken());
      m.to[i++] = NumberFormatter.parseInt(st.nextToken());
    }
    session.game.playMove(m);
    sendIntLine(0);
  }
}
