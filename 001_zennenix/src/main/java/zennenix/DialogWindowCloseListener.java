/*
 * Turns the window-closing event of a match dialog into a cancelled finish, so closing the window
 * has the same effect as its Cancel button.
 */
package zennenix;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogWindowCloseListener
    extends WindowAdapter
{

    private MatchFromDbDialog dialog;

    DialogWindowCloseListener(MatchFromDbDialog dlg)
        {
            dialog = dlg;
        }

    @Override
    public final void windowClosing(WindowEvent e)
        {
            dialog.finish(false);
        }
}
