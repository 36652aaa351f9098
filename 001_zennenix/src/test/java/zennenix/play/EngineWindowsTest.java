/*
 * Opens three engine dialogs over one shared frame and inspects their state from the test thread:
 * the net viewer's panel, the roll table for the starting position and the benchmark's measured
 * speeds. A recursive search finds a component of a given class inside a dialog's content.
 */
package zennenix.play;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import fbut.neuralnet.NetPanel;
import zennenix.Board;
import zennenix.Position;

/**
 * The engine windows: net viewer, best play of every roll, benchmark.
 */
class EngineWindowsTest {

    static JFrame frame;

    @BeforeAll
    static void frame() throws Exception {
        // Because this assumption sits in the @BeforeAll method, it skips every test of the class
        // when there is no display.
        assumeFalse(GraphicsEnvironment.isHeadless(), "windows need a display");
        // Set before any window is created, so any code that reads this property sees the value 3
        // in all three tests.
        System.setProperty("NEURAL_NET.SEED", "3");
        SwingUtilities.invokeAndWait(() -> frame = new JFrame("engines"));
    }

    /**
     * Searches depth-first in component order, checking each child before that child's own
     * children. Returns the first instance of type, or null if none matches; c itself is never
     * tested.
     */
    static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void theNetViewerShowsTheWeightsOfTheChosenNet() throws Exception {
        // A one-element array lets the lambda on the event thread hand the new dialog back to the
        // test thread.
        NeuralNetDialog[] d = new NeuralNetDialog[1];
        SwingUtilities.invokeAndWait(() -> d[0] = new NeuralNetDialog(frame));
        NetPanel panel = find(d[0].getContentPane(), NetPanel.class);
        assertNotNull(panel.net);
        assertEquals(panel.net.getInputCount(), panel.inputCount);
        assertEquals(panel.net.getHiddenCount(), panel.hiddenCount);
        // untrained nets: weights spread over [-0.75, 0.75)
        assertTrue(panel.maxNegative < 0 && panel.maxNegative >= -0.75);
        assertTrue(panel.maxPositive > 0 && panel.maxPositive < 0.75);
        SwingUtilities.invokeAndWait(() -> d[0].dispose());
    }

    @Test
    void theRollDistributionListsThePlayOfEveryRoll() throws Exception {
        Board b = new Board();
        b.initial();
        Position p = new Position(b);
        p.whosOn = 1;
        RollDistributionDialog[] d = new RollDistributionDialog[1];
        SwingUtilities.invokeAndWait(() -> d[0] = new RollDistributionDialog(frame, p, false));
        JTable table = (JTable) d[0].scrollPane.getViewport().getView();
        // Two dice give 21 distinct rolls, 6 doubles plus 15 non-double pairs, so the table has
        // one row for each.
        assertEquals(21, table.getRowCount());
        for (int row = 0; row < 21; row++) {
            assertTrue(((String) table.getValueAt(row, 1)).length() > 1, "play of row " + row);
        }
        SwingUtilities.invokeAndWait(() -> d[0].dispose());
    }

    @Test
    void theBenchmarkMeasuresEvaluationsPerSecond() throws Exception {
        BenchmarkDialog[] d = new BenchmarkDialog[1];
        SwingUtilities.invokeAndWait(() -> d[0] = new BenchmarkDialog(frame));
        // Polls every 200 ms until the first average speed is non-zero or 60 s pass. If the
        // deadline comes first, the assertion below fails.
        long end = System.currentTimeMillis() + 60000;
        while (d[0].averageSpeeds[0] == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        SwingUtilities.invokeAndWait(() -> d[0].finish(true));
        assertTrue(d[0].averageSpeeds[0] > 0);
    }
}
