/*
 * Opens a non-modal dialog on the event thread, lets a one-shot Timer hide it after 300 ms, and
 * checks that SwingUtil.cleanUp returns only after that hide and leaves the dialog disposed.
 */
package fbut.swing;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JDialog;
import javax.swing.Timer;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/** A result window that is not modal: the caller reads its answer only after the user closed it. */
class SwingUtilTest {

    @Test
    void cleanUpWaitsForTheWindowToCloseThenDisposesIt() throws Exception {
        // Skipped where no display exists, since a JDialog cannot be shown there.
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        AtomicBoolean answered = new AtomicBoolean();
        AtomicBoolean seenAfterCleanUp = new AtomicBoolean();
        // A one-element array lets the lambda hand the dialog out to the checks after
        // runOnEdtAndWait returns.
        JDialog[] dialog = new JDialog[1];
        SwingUtil.runOnEdtAndWait(() -> {
            JDialog d = new JDialog((java.awt.Frame) null, false);
            dialog[0] = d;
            d.setSize(100, 80);
            Timer user = new Timer(300, e -> {
                answered.set(true);
                d.setVisible(false);
            });
            user.setRepeats(false);
            d.setVisible(true);
            user.start();
            SwingUtil.cleanUp(d);
            // Read right after cleanUp returns: this is true only if cleanUp kept events flowing
            // until the timer had fired and hidden the dialog.
            seenAfterCleanUp.set(answered.get());
        });
        assertTrue(seenAfterCleanUp.get());
        // A dialog that is not displayable has been disposed.
        assertFalse(dialog[0].isDisplayable());
    }
}
