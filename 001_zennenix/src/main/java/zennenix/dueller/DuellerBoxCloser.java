package zennenix.dueller;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**************************************************
 * This is the window listener that finishes the DuellerBox when it is closed.
 * 
 */
final class DuellerBoxCloser extends WindowAdapter {
    /** The owner */
    private DuellerBox owner;

    /****************
     * set up to close the owner
     * 
     */
    DuellerBoxCloser(DuellerBox b) {
        owner = b;
    }

    /** when the window is x'd */
    @Override
    public final void windowClosing(WindowEvent e) {
        // Closing the window stops the session the same way the stop button does.
        owner.finish(false);
    }

}
