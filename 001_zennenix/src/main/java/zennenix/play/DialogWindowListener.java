package zennenix.play;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Listen for window closing and opening events.
 */
final class DialogWindowListener extends WindowAdapter{
    private RollDistributionDialog server;
    /**
     * Keeps the window whose close and open events this listener handles.
     */
    DialogWindowListener(RollDistributionDialog server) {
        this.server = server;
    }

    /**
     * handle window event
     *
     * @param  event  window event
     */
    public final void windowClosing(WindowEvent event) {
        // Closing the dialog finishes the window with false instead of disposing it here.
        server.finish(false);
    }

    /**
     * handle window event
     *
     * @param  event  window event
     */
    public final void windowOpened(WindowEvent event) {
        // Records the size as first shown, so it is available later as the initial size.
        server.tableSize = server.getSize();
    }

}
