/*
 * Serves getdice by rolling red and green dice from the game's winFactorSource and sending both
 * values on one line.
 */
package zennenix.dueller;

import zennenix.Roll;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GetDiceCommand extends Command {
  private static Logger log = LoggerFactory.getLogger("GetDice");
  private Roll roll;

  protected GetDiceCommand(DuellerServer s) {
    super("getdice", s);
    roll = new Roll();
  }

  @Override
  public final void handle(String args) {
    log.info(name + ":" + args);
    if (session.game.redOnRoll) {
      // During the opening roll of a game no doubles are drawn.
      session.game.winFactorSource.rollNoDoubles(roll);
    } else {
      session.game.winFactorSource.roll(roll);
    }
    sendInt(roll.red);
    sendIntLine(roll.green);
  }
}
