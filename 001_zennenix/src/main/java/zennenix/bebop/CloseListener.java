/*
 * Forwards the window-closing event to the progress dialog, so closing its window cancels the
 * database build just like the Cancel button.
 */
package zennenix.bebop;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
  * Permette la chiusura della finestra.
  */
final class CloseListener extends WindowAdapter
{
    private ProgressDialog dialog;

    CloseListener(ProgressDialog dialog)
    {
    	super();
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(WindowEvent we)
    {
        // After this, the dialog's accepts() returns false, telling the caller to stop the build.
        dialog.close();
    }
}
