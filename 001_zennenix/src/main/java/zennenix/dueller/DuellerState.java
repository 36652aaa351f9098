/*
 * Holds the match or session state shared by all command handlers: score, Crawford flags, cube
 * rights, board, dice and the move provider, with board and dice changes passed on to BoardView.
 * Red (player 1) is ZenneNix and green (player -1) is the opponent, as logStatus labels them.
 * setDice records dice, and playComputerMove and playMove apply a move and call awardPoints when
 * the mover has won. awardPoints adds cube-weighted points and moves the Crawford state forward.
 * reset clears the whole match, while startNewGame only resets board and turn data between games.
 */
package zennenix.dueller;

import zennenix.Board;
import zennenix.ConfigStore;
import zennenix.DiceRoller;
import zennenix.Move;
import zennenix.Roll;
import zennenix.gboard.BoardView;
import zennenix.play.DuellerAgent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 We will keep data with the score (standard backgammon or score session).
 A match is played up to a fixed number of points.
 But BG-Blitz needs more informations (board, dice, cube etc).
 */
public final class DuellerState {
  private static Logger log = LoggerFactory.getLogger("DuellerState");
  public boolean redMayDouble;
  public boolean greenMayDouble;
  public boolean cubeAvailable;
  public int matchLength;
  /**
   * Dice source used by GetDiceCommand.
   */
  DiceRoller winFactorSource;
  public boolean postCrawford;
  public Board board = new Board();
  public Roll roll = new Roll();
  public boolean crawford;
  public int redScore;
  public int greenScore;
  int sessionLength;
  String strengthCode;
  /**
   * Null until an init command creates it; getplay and offerresign depend on it.
   */
  DuellerAgent moveProvider;
  /**
   * True at the start of each game until setDice records the first roll.
   */
  boolean redOnRoll;
  /**
   -1 for green, 1 for red.
   0 not available
   */
  int lastWinner;

  public DuellerState() {
    reset();
  }

  public final void reset() {
    redOnRoll = true;
    cubeAvailable = true;
    redMayDouble = true;
    greenMayDouble = true;
    // Default strength; only "h" makes InfoCommand report 3-ply.
    strengthCode = "d";
    sessionLength = 0;
    matchLength = 0;
    greenScore = 0;
    redScore = 0;
    crawford = false;
    postCrawford = false;
    board.initial();
    BoardView.getInstance().setBoard(board);
  }

  public final void startNewGame() {
    lastWinner = 0;
    redOnRoll = true;
    board.initial();
    BoardView.getInstance().refresh();
  }


  public final void setMatchLength(int matchLen) {
    matchLength = matchLen;
    updatePostCrawford();
  }

  public final void setScores(int redPoints, int greenPoints, boolean crawf) {
    redScore = redPoints;
    greenScore = greenPoints;
    crawford = crawf;
    if (matchLength > 0) {
      updatePostCrawford();
    }
  }

  private void updatePostCrawford() {
    if (matchLength > 0) {
      postCrawford = false;
      // Post-Crawford holds when this is not the Crawford game and one side is a point from
      // winning, e.g. a 5-point match at red 4, green 2, crawford false gives true.
      if (!crawford && (greenScore == (matchLength - 1) || redScore == (matchLength - 1))) {
        postCrawford = true;
      }
    }
  }

  public final void setDice(int d1, int d2) {
    roll.red = d1;
    roll.green = d2;
    if (redOnRoll) {
      // zennenix has rolled at first
      lastWinner = roll.red > roll.green ? 1 : -1;
      redOnRoll = false;
    }
    BoardView.getInstance().setDice(lastWinner, roll.red, roll.green);
  }

  public final String playComputerMove() {
    Move m = moveProvider.getChosenMove();
    lastWinner = -1;
    if (m == null) {
      return "";
    } else {
      applyMove(m);
      if (board.hasWon(1)) {
        awardPoints(1, -1);
      }
      StringBuffer result = new StringBuffer();
      // At most four checker moves, ending at the first from of -1; from {13, 8} and to {7, 5}
      // build "13 7 8 5 ".
      for (int i = 0; i < 4 && m.from[i] != -1; i++) {
        result.append(m.from[i]).append(' ').append(m.to[i]).append(' ');
      }
      // strip trailing space
      if (result.length() > 2) {
        result.setLength(result.length() - 1);
      }
      // Once the opening roll is recorded redOnRoll is false, so this call only clears the dice
      // and shows them with the lastWinner set above.
      setDice(-1, -1);
      return result.toString();
    }
  }

  private static void applyMove(Move m) {
    // The fastmove setting selects the four-argument moveChecker overload with true.
    if (ConfigStore.getBoolean("Dueller", "fastmove")) {
      BoardView view = BoardView.getInstance();
      for (int i = 0; i < 4 && m.from[i] != -1; i++) {
        view.moveChecker(m.player, m.from[i], m.to[i], true);
      }
    } else {
      BoardView view = BoardView.getInstance();
      for (int i = 0; i < 4 && m.from[i] != -1; i++) {
        view.moveChecker(m.player, m.from[i], m.to[i]);
      }
    }
  }

  public final void playMove(Move m) {
    lastWinner = 1;
    applyMove(m);
    setDice(-1, -1);
    if (board.hasWon(-1)) {
      awardPoints(-1, -1);
    }
  }

  void awardPoints(int winner, int hm) {
    // A positive hm overrides the board's win factor, as OfferResignCommand and RejectCubeCommand
    // use it; the result is scaled by the cube, e.g. factor 2 with cube 4 gives 8 points.
    final int factor = hm > 0 ? hm : board.winFactor(winner);
    final int points = factor * board.getCube();
    if (winner == -1) {
      greenScore += points;
      log.debug("Green wins points:" + points + " cube:" + board.getCube() + " hm:" + hm);
    } else {
      redScore += points;
      log.debug("Red wins points:" + points + " cube:" + board.getCube() + " hm:" + hm);
    }
    // Finishing the Crawford game makes every later game post-Crawford; otherwise a score one
    // short of matchLength, e.g. red reaching 6 in a 7-point match, makes the next game Crawford.
    if (crawford) {
      crawford = false;
      postCrawford = true;
    } else {
      if (!postCrawford) {
        if ((greenScore + 1) == matchLength || (redScore + 1) == matchLength) {
          crawford = true;
          log.debug("next Game is Crawford!");
        }
      }
    }
    logStatus();
  }

  final void logStatus() {
    StringBuffer sb = new StringBuffer();
    sb.append(matchLength > 0 ? matchLength + "-point Match: " : (sessionLength + "point Session: "));
    sb.append("ZenneNix:").append(redScore);
    sb.append("  Other:").append(greenScore);
    if (crawford) {
      sb.append(" (Crawford)");
    }
    if (postCrawford) {
      sb.append(" (Post-Crawford)");
    }
    log.warn("XXX" + sb.toString());
    BoardView.getInstance().showStatus(sb.toString());
  }
}
