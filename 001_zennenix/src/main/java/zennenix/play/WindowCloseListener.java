package zennenix.play;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window listener responding to window opening and closing events.
 */
final class WindowCloseListener extends WindowAdapter {
    /** The parent window. */
    private ActiveFrame owner;

    WindowCloseListener(final ActiveFrame parent) {
        super();
        this.owner = parent;
    }

    @Override
    public final void windowClosing(final WindowEvent e) {
        // Closing via the window frame finishes with false, unlike the Enter key which passes
        // true.
        owner.finish(false);
    }

    @Override
    public final void windowOpened(final WindowEvent e) {
        // The last column is fitted only once the window is open and the scroll bar has its size.
        owner.fitLastColumn();
    }
}
