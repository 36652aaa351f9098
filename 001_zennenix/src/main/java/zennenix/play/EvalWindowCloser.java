package zennenix.play;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * When the evaluation window of the take-or-pass dialog closes, the dialog may open a new one.
 */
final class EvalWindowCloser extends WindowAdapter {
    private AcceptBox box;

    EvalWindowCloser(AcceptBox box) {
        this.box = box;
    }

    @Override
    public void windowClosed(WindowEvent e) {
        // windowClosed comes after dispose; clearing the reference before re-enabling the button
        // lets a click open a new window.
        box.evalWindow = null;
        box.evalButton.setEnabled(true);
    }
}
