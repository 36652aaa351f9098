package zennenix.play;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * This class is an extension of a Class <code>WindowAdapter</code>. This is
 * needed to realize the closingprocedure.
 */
final class ConfigCloseListener
        extends WindowAdapter {

    private ConfigDialog dialog;

    ConfigCloseListener(final ConfigDialog instance) {
        super();
        dialog = instance;
    }

    /**
     * Starts the actionproceddure when the Dialog box is closing.
     */
    @Override
    public final void windowClosing(final WindowEvent event) {
        dialog.finish(false);
    }
}
