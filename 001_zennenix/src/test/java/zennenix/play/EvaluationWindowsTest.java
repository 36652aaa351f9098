/*
 * Tests for the best-moves window (ActiveFrame) and the evaluation box (ActiveDialog), each opened
 * on the Swing event thread through invokeAndWait with a shared parent frame. A BoardView is
 * created once before any test and reused afterwards. Each window test closes its window with
 * finish(false) in a finally block, so the single current instance is cleared before the next test
 * opens another. The whole class is skipped when no display is available.
 */
package zennenix.play;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import zennenix.Position;
import zennenix.gboard.BoardView;

/**
 * The evaluation box and the best-moves window show what the engine makes of a position during
 * play.
 */
class EvaluationWindowsTest {

    /**
     * Parent of every window these tests open; it is assigned on the event thread in board().
     */
    static JFrame frame;

    @BeforeAll
    static void board() throws Exception {
        // A headless run turns into skipped tests instead of failures.
        assumeFalse(GraphicsEnvironment.isHeadless(), "the windows need a display");
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame("EvaluationWindowsTest");
            // BoardView is created only if none exists yet, so an instance made earlier in the
            // same JVM is reused.
            if (BoardView.getInstance() == null) {
                BoardView.create(frame);
            }
        });
    }

    /**
     * Initial board with Green to roll 3 and Red 1, whosOn set to -1, and both players named.
     */
    static Position openingRoll() {
        Position p = new Position();
        p.board.initial();
        p.whosOn = -1;
        p.diceGreen = 3;
        p.diceRed = 1;
        p.nameGreen = "Green";
        p.nameRed = "Red";
        return p;
    }

    @Test
    void theBestMovesWindowListsTheLegalMovesOfTheRoll() throws Exception {
        // One-element array, because a local captured by the lambda must be effectively final, yet
        // the lambda has to hand the opened window back.
        ActiveFrame[] box = new ActiveFrame[1];
        SwingUtilities.invokeAndWait(() -> box[0] = ActiveFrame.show(frame, openingRoll(), false, null, false));
        try {
            assertNotNull(box[0].evaluations);
            assertFalse(box[0].evaluations.isEmpty(), "3-1 has legal moves");
            RankedMove best = (RankedMove) box[0].evaluations.get(0);
            // 3-1 is not a double, so a complete move is two elementary moves, one per die.
            assertEquals(2, best.move.elementaryMoves(), "a move of 3-1 plays both dice");
            // The table may hold more rows than there are moves; the next test relies on those
            // extra rows.
            assertTrue(box[0].movesTable.getRowCount() >= box[0].evaluations.size());
            assertTrue(ActiveFrame.getInstance() == box[0], "only one best-moves window");
        } finally {
            SwingUtilities.invokeAndWait(() -> box[0].finish(false));
        }
        assertNull(ActiveFrame.getInstance());
    }

    @Test
    void showAndApplyOnAnEmptyRowBelowTheMovesDoNothing() throws Exception {
        ActiveFrame[] box = new ActiveFrame[1];
        SwingUtilities.invokeAndWait(() -> box[0] = ActiveFrame.show(frame, openingRoll(), false, null, false));
        try {
            // With N evaluations, rows 0 to N-1 hold moves, so row N is the first empty one.
            int empty = box[0].evaluations.size();
            assertTrue(empty < box[0].movesTable.getRowCount(), "empty rows below the moves");
            SwingUtilities.invokeAndWait(() -> {
                box[0].movesTable.setRowSelectionInterval(empty, empty);
                box[0].showButton.doClick();
                box[0].applyButton.doClick();
                new SaveAction(box[0], "Save").actionPerformed(null);
            });
            assertFalse(box[0].fakeMoveShown);
            assertTrue(ActiveFrame.getInstance() == box[0], "the window stays open");
        } finally {
            SwingUtilities.invokeAndWait(() -> box[0].finish(false));
        }
    }

    @Test
    void theEvaluationBoxShowsWinningChancesThatAddUp() throws Exception {
        ActiveDialog[] box = new ActiveDialog[1];
        Position p = openingRoll();
        p.diceGreen = 0;
        p.diceRed = 0;
        SwingUtilities.invokeAndWait(() -> box[0] = ActiveDialog.open(frame, p, false));
        try {
            EquityPanel panel = box[0].evalPanel;
            // Both chances are percentages whose sum must be 100 within 0.01.
            assertEquals(100.0, panel.greenWins + panel.redWins, 0.01, "one of the two wins");
            assertTrue(panel.greenGbg <= panel.greenWins && panel.redGbg <= panel.redWins);
            assertTrue(ActiveDialog.getCurrent() == box[0]);
        } finally {
            SwingUtilities.invokeAndWait(() -> box[0].finish(false));
        }
        assertNull(ActiveDialog.getCurrent());
    }

    @Test
    void aPanelWithoutTheEquityRowIsResetToNoValues() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // An assertion failing inside this lambda reaches the test as the
            // InvocationTargetException that invokeAndWait throws.
            EquityPanel panel = new EquityPanel();
            panel.setGreenWins(60);
            panel.reset();
            assertEquals(0.0, panel.greenWins);
        });
    }
}
