/*
 * Turns the state gathered while parsing into a Position. toPosition sets the cube, counts each
 * side's checkers, stores the borne-off counts, then copies dice, the side on roll, match score,
 * names and rule flags. isComplete is true only when both the parsed and boardSet flags are set,
 * so it signals when conversion is meaningful.
 */
package zennenix.parser;

import zennenix.Board;
import zennenix.Game;
import zennenix.Match;
import zennenix.Move;
import zennenix.Position;

public final class PositionState extends ParserContext {

  public PositionState(final String kind) {
    super(kind, new Match());
  }

  @Override
  public final boolean isComplete() {
    if (parsed && boardSet) { return true; }
    else { return false; }
  }

  public final Position toPosition() {

    board.setCube(cubeValue);

    // Each total starts from index 25 of its side and adds that side's checkers on points 1 to 24,
    // the owner being chosen by Board.color; for example, a green total of -12 stores -(15-12) =
    // -3 borne off, and a red total of 10 stores 5.
    int greenCount = board.at(-1, 25);
    int redCount = board.at(1, 25);

    for (int pip = 1; pip <= 24; pip++) {
      final int value = board.at(-1, pip);
      switch (Board.color(value)) {
      case -1:
        greenCount += value;
        break;
      case 1:
        redCount += value;
        break;
      default:
        break;
      }
    }

    // checkers not on the board or the bar are borne off
    board.atPut(-1, 0, -(15 - Math.abs(greenCount)));
    board.atPut(1, 0, 15 - Math.abs(redCount));

    final Position pos = new Position(board);

    final Game game = match.getGame(0);
    // a position without a move has the side on roll from PL
    final Move move = game.moves.isEmpty() ? null : (Move) game.moves.get(0);

    // Explicit dice from the context take priority; otherwise the first move's dice are used only
    // when both lie in 1 to 6, and the dice stay unset if neither applies.
    if (diceRed > 0) {
      pos.diceRed = (short) diceRed;
      pos.diceGreen = (short) diceGreen;
    }
    else {
      if ((move != null) && (move.green > 0) && (move.green <= 6) && (move.red > 0)
          && (move.red <= 6)) {
        pos.diceRed = (short) move.red;
        pos.diceGreen = (short) move.green;
      }
    }

    pos.whosOn = (short) ((move != null) ? move.player : onRoll);

    // Length and scores are copied only for a match with a positive length.
    if (match.matchlen > 0) {
      pos.matchLength = (short) match.matchlen;
      pos.scoreRed = (short) scoreRed;
      pos.scoreGreen = (short) scoreGreen;
    }

    pos.nameGreen = match.nameGreen;
    pos.nameRed = match.nameRed;
    pos.crawford = match.isCrawfordGame(0);
    pos.jacoby = match.useJacoby;
    pos.useCube = match.useCube;
    pos.reserve1 = name;

    return pos;
  }
}
