package zennenix.play;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Listener to interpret close as cancel operation
 * @see java.awt.event.WindowAdapter#windowClosing
 **/
final class DialogCloseListener extends WindowAdapter {
    private MatchSaveDialog dialog;

    DialogCloseListener(MatchSaveDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        // Closing the window works like Don't Save or OK: finish is called with false, so accepted
        // stays false.
        dialog.finish(false);
    }
}
