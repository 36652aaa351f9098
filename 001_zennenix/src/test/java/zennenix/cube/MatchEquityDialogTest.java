/*
 * Opens the match equity window on the event thread and reads the HTML label that holds the table.
 * It then switches the model box to the cubeless model and checks that the label's text changes.
 * Two depth-first searches over the component tree find the label and the box. The test is skipped
 * when there is no display.
 */
package zennenix.cube;

import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The match equity table window.
 */
class MatchEquityDialogTest {

    /**
     * Depth-first: returns the first JLabel whose text starts with "<html>", or null when there is
     * none. A JLabel is itself a Container, so labels without that text are searched too.
     */
    static JLabel table(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JLabel && ((JLabel) child).getText().startsWith("<html>")) {
                return (JLabel) child;
            }
            if (child instanceof Container) {
                JLabel found = table((Container) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void theWindowShowsTheTableOfTheChosenModel() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "windows need a display");
        MatchEquityDialog[] d = new MatchEquityDialog[1];
        // The window is built on the event thread. The one-element array carries it out of the
        // lambda.
        SwingUtilities.invokeAndWait(() -> d[0] = new MatchEquityDialog(new JFrame()));
        String dynamic = table(d[0].getContentPane()).getText();
        // equal scores are even: 50.0 on the diagonal
        assertTrue(dynamic.contains("Match Equity") && dynamic.contains(" 50.0 "));
        SwingUtilities.invokeAndWait(() -> {
            javax.swing.JComboBox models = find(d[0].getContentPane());
            // The selection is made on the event thread, and the label is read again after
            // invokeAndWait returns.
            models.setSelectedItem(CubeSettings.getDisplayName(EquityModel.CUBELESS));
        });
        assertNotEquals(dynamic, table(d[0].getContentPane()).getText());
        // Disposed on the event thread as well, so the window does not outlive the test.
        SwingUtilities.invokeAndWait(() -> d[0].dispose());
    }

    /** the model box: the one offering the dynamic model */
    static javax.swing.JComboBox find(Container c) {
        // A combo box counts only if one of its items equals the dynamic model's display name, so
        // any other box is passed over.
        for (Component child : c.getComponents()) {
            if (child instanceof javax.swing.JComboBox) {
                javax.swing.JComboBox box = (javax.swing.JComboBox) child;
                for (int i = 0; i < box.getItemCount(); i++) {
                    if (CubeSettings.getDisplayName(EquityModel.DYNAMIC).equals(box.getItemAt(i))) {
                        return box;
                    }
                }
            }
            if (child instanceof Container) {
                javax.swing.JComboBox found = find((Container) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
