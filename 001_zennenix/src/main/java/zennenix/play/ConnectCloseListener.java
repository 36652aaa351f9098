package zennenix.play;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * This class is an extension of a Class <code>WindowAdapter</code>. This is
 * to realize the closingprocedure.
 */
final class ConnectCloseListener
        extends WindowAdapter {

    private ConnectDialog dialog;

    ConnectCloseListener(final ConnectDialog instance) {
        super();
        dialog = instance;
    }

    /**
     * Is called by windowClosing event. This starts the actionproceddure when
     * the Dialog box is closing.
     */
    @Override
    public final void windowClosing(final WindowEvent event) {
        // closing the window counts as cancel
        dialog.endDialog(2);
    }
}
