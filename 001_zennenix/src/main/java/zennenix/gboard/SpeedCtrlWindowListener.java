package zennenix.gboard;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window listener class for the speed control panel
 */
final class SpeedCtrlWindowListener
	extends WindowAdapter
{
    private SpeedCtrlDialog dialog;

    SpeedCtrlWindowListener(SpeedCtrlDialog speedCtrl)
    {
        dialog = speedCtrl;
    }

    /**
     * on windowClosing dispose the dialog.
     */
    @Override
    public final void windowClosing(WindowEvent we)
    {
    	// Closing the window only disposes it, so no setting is written, the same as Cancel.
    	dialog.dispose();
    }
}
