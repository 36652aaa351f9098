package zennenix.play.tutor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;

import java.util.List;

import org.junit.jupiter.api.Test;

import zennenix.Board;
import zennenix.Move;
import zennenix.Position;
import zennenix.bot.Equity;
import zennenix.play.RankedMove;
import zennenix.play.analysis.MoveAnalyser;

/** The tutor judges the move a player enters against the best moves it found on its thread. */
class TutorWorkerTest {

    /**
     * Green to play 6-2 with its last two checkers on the 6 and 2 points; red bears off its last
     * two checkers from its 1 point on any roll. Bearing off both wins; 6/4/off leaves a checker
     * and loses the game.
     */
    static Position lastRoll() {
        // Green's counts are negative and red's positive; point 0 holds the borne-off checkers, so
        // each side has 15 (2 on the board, 13 off).
        Position p = new Position();
        Board b = p.board;
        b.clear();
        b.atPut(-1, 6, -1);
        b.atPut(-1, 2, -1);
        b.atPut(-1, 0, -13);
        b.atPut(1, 1, 2);
        b.atPut(1, 0, 13);
        p.whosOn = -1;
        p.diceGreen = 6;
        p.diceRed = 2;
        return p;
    }

    @Test
    void theTutorFlagsABlunder() throws Exception {
        // the tutor numbers its requests through the best-moves window's class, a dialog
        assumeFalse(GraphicsEnvironment.isHeadless());
        Position position = lastRoll();
        TutorWorker tutor = new TutorWorker(null);
        try {
            tutor.movePosition = position;
            tutor.bestMoveReady = Boolean.FALSE;
            tutor.enqueue(TutorRequestType.BEST_MOVE);
            List best = tutor.getBestMoves();
            assertNotNull(best, "the tutor found no moves");
            // The test takes the first entry as the best move.
            RankedMove top = (RankedMove) best.get(0);
            Position afterBest = position.clone();
            afterBest.applyMove(top.move);
            assertTrue(afterBest.board.hasWon(-1), "the best move bears off both checkers");

            // the blunder: 6/4 with the 2, 4/off with the 6
            Move blunder = new Move();
            blunder.player = -1;
            blunder.green = 6;
            blunder.red = 2;
            blunder.from[0] = 6;
            blunder.to[0] = 4;
            blunder.from[1] = 4;
            blunder.to[1] = 0;
            Position afterBlunder = position.clone();
            afterBlunder.applyMove(blunder);
            // The checker on the 2 point is still there, so green has not borne off and red wins
            // on its next roll.
            assertEquals(1, afterBlunder.board.countAt(-1, 2));

            // as the player does: the entered move is rated with the opponent on roll
            Equity chosen = TutorWorker.evaluator.evaluate(afterBlunder, false);
            // A positive loss is the equity the entered move gives up against the best one; losing
            // a won game puts it above the error tolerance.
            double loss = top.eval.currentEquity(true) - chosen.currentEquity(false);

            assertTrue(loss > TutorConfig.getInstance().errTolerance, "loss " + loss);
            assertEquals("blunder", MoveAnalyser.describeError(loss));
        } finally {
            // Ends the tutor's thread: set the flag first, then wake it if it waits on the tutor.
            // notifyAll must hold that monitor, or it throws IllegalMonitorStateException.
            tutor.stopped = true;
            synchronized (tutor) {
                tutor.notifyAll();
            }
        }
    }
}
