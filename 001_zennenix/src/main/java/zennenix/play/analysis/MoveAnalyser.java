/*
 * Replays a game move by move to judge cube actions and checker plays, keeping its own board in
 * step with the game. setMatch must come before startGame, which reads the match to find whether
 * the game is a Crawford game and rejects games outside it; startGame must come before any move is
 * analysed, since it creates the board and stores the game. For each move, analyse builds a
 * Position with the match score and stores it; chooseMove then adds the dice to that same Position
 * and ranks the candidate plays. pendingBot carries the evaluation made at a double over to the
 * accept or resign that follows. The finally blocks in both methods advance the board: analyse
 * applies only doubles and chooseMove applies every move it is given.
 */
package zennenix.play.analysis;

import zennenix.Board;
import zennenix.Game;
import zennenix.Match;
import zennenix.Move;
import zennenix.Position;
import zennenix.bot.Equity;
import zennenix.cube.CubeDecision;
import zennenix.play.PositionEvaluator;
import zennenix.play.RankedMove;
import zennenix.play.RankedMoveCopy;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MoveAnalyser implements Analyser {
    private static Logger log = LoggerFactory.getLogger("Analyser");

    private Board board;
    /**
     * Set by startGame and cleared in both finally blocks; while it is set, evaluateMove returns
     * null after building the position.
     */
    private boolean busy;

    private Equity bot;
    /**
     * Evaluation saved at a double so that the following accept or resign reuses it instead of
     * evaluating the position again.
     */
    private Equity pendingBot;
    private Position position;
    private Match match;
    private int analysisLevel;
    private Game game;
    private boolean crawford;

    public final void setMatch(Match match) {
        this.match = match;
        // Match play ranks moves at level 4 and money play (no match) at level 0; the level is
        // passed to rankMoves.
        this.analysisLevel = match != null ? 4 : 0;
    }

    public final Object startGame(Game game) {
        busy = true;
        board = new Board();
        this.game = game;
        this.crawford = false;
        if (match != null) {
            // Crawford status comes from the game's index in the match; a game that is not in the
            // match list is rejected with an exception.
            int gameIndex = match.games.indexOf(game);
            if (gameIndex >= 0) {
                crawford = match.isCrawfordGame(gameIndex);
            } else {
                throw new IllegalArgumentException("Game is not contained in " +
                                                   "the match");
            }
        }
        return null;
    }

    public final Equity analyse(Move move) {
        return evaluateMove(move);
    }

    private Equity evaluateMove(Move e) {
        try {
            // Accept or resign keeps the position built at the double and calls flipped() on the
            // evaluation saved then.
            if (e.isAccept() || e.isResign()) {
                pendingBot.flipped();
            } else if (e.isDouble()) {
                // A double gets a fresh position whose cube value is taken from the tracked board.
                position = newPosition();
                position.setCube(position.board.getCube());
                position.whosOn = (short) e.player;
            } else if (e.isWin()) {
                log.debug(game.getPlayerName(e.player) + " wins");
                return null;
            } else {
                position = newPosition();
                position.whosOn = (short) e.player;
            }
            // Parsed as (cube above 1 and held by the other player and not a cube action) or busy;
            // for example, a checker move made while the opponent owns a cube of 2 gives null.
            if (board.getCube() != 1 && board.cubeOwner != e.player &&
                !e.isCubeAction() || busy) {
                return null;
            }
            // A saved double evaluation is used once and then cleared; without one, the position
            // is evaluated anew.
            if (pendingBot == null) {
                PositionEvaluator analyser = null;
                bot = analyser.evaluate(position, true);
            } else {
                bot = pendingBot;
                pendingBot = null;
            }
            // Saved here so that the next accept or resign reuses this evaluation.
            if (e.isDouble()) {
                pendingBot = bot;
            }
            CubeDecision cd = bot.getCubeDecision();
            // A result is returned only for cube actions, positions where a double is possible, or
            // close cube decisions; every other case gives null.
            if (e.isCubeAction() || bot.canDouble() || cd.isClose()) {
                if (e.isDouble()) {
                    cd.setCubeOnMove(Boolean.TRUE);
                }
                // Records a take as true and a resign as false on the cube decision.
                if (e.isAccept() || e.isResign()) {
                    cd.setCubeOnOther(e.isAccept());
                }
            } else {
                return null;
            }
            return bot;
        } finally {
            // Runs on every return path: it clears busy and applies only doubles to the board,
            // because chooseMove applies all other moves.
            busy = false;
            if (e.isDouble()) {
                board.applyMove(e);
            }
        }
    }

    public final List chooseMove(Move e, String[] message) {
        try {
            // Cube actions have no checker play to rank, but the finally block still applies them
            // to the board.
            if (e.isDouble() || e.isAccept() || e.isResign()) {
                return null;
            }
            // Dice are written onto the position left by the preceding analyse call for this move.
            position.diceGreen = (short) e.green;
            position.diceRed = (short) e.red;
            PositionEvaluator analyser = null;
            List result = analyser.rankMoves(position, e, analysisLevel);
            if (result != null && message != null) {
                List list = result;
                RankedMove firstMove = null;
                // If the top-ranked entry is a RankedMoveCopy, message[0] is set to null;
                // otherwise the first RankedMoveCopy found after index 0 is compared with it.
                if (result.get(0) instanceof RankedMoveCopy) {
                    firstMove = null;
                } else {
                    firstMove = (RankedMove) list.get(0);
                }
                RankedMove chosen = null;
                if (firstMove != null) {
                    for (int i = 1; i < list.size(); i++) {
                        if (list.get(i) instanceof RankedMoveCopy) {
                            chosen = (RankedMove) list.get(i);
                            break;
                        }
                    }
                    if (chosen != null) {
                        double error;
                        // When emgValue returns -999.0, the error falls back to the difference
                        // between the two equities.
                        if (firstMove.eval.emgValue(true) != -999.0) {
                            error = firstMove.eval.emgValue(true) -
                                    chosen.eval.emgValue(true);
                        } else {
                            error = firstMove.eval.equity(true) -
                                    chosen.eval.equity(true);
                        }
                        message[0] = describeError(error);
                    } else {
                        throw new RuntimeException("chosen == null?");
                    }
                } else {
                    message[0] = null;
                }
            }
            return result;
        } finally {
            // The board advances by every move, even when the method returns early.
            busy = false;
            board.applyMove(e);
        }
    }

    /**
     * Match fields are filled only when matchlen is positive; Jacoby is switched off in both
     * branches.
     */
    private Position newPosition() {
        Position pos = new Position(board.clone());
        if (game.matchlen > 0) {
            pos.jacoby = false;
            pos.matchLength = (short) game.matchlen;
            pos.scoreGreen = (short) game.scoreGreen;
            pos.scoreRed = (short) game.scoreRed;
            pos.crawford = crawford;
        } else {
            pos.jacoby = false;
        }
        return pos;
    }

    /**
     * Example: an error of 0.10 is at least 0.08 but below 0.16, so it gives "error"; 0.16 and
     * above gives "blunder", 0 up to 0.08 gives "questionable", and a negative value gives null.
     */
    public static String describeError(double error) {
        if (error >= 0.16) {
            return "blunder";
        }
        if (error >= 0.08) {
            return "error";
        }
        if (error >= 0.0) {
            return "questionable";
        }
        return null;
    }
}
