package zennenix.play.rollout;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Class to handle window events.
 */
final class RolloutWindowListener extends WindowAdapter
{

	/** the dialog. */
    private RolloutStartDialog dialog;

    /**
     * Creates a new RolloutWindowListener object.
     *
     * @param p_dialog the caller.
     */
    RolloutWindowListener(RolloutStartDialog p_dialog)
    {
        super();
        dialog = p_dialog;
    }

    /**
     * calls finish on dialog.
     *
     * @param p_ev the event.
     */
    public final void windowClosing(WindowEvent p_ev)
    {
        // A window close counts as Cancel, so accepted stays false.
        dialog.finish(false);
    }
}
