/*
 * Routes the window's close button to QuitDialog.finish(false), so closing the frame counts as
 * declining and leaves confirmed false.
 */
package zennenix;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class QuitDialogCloser extends WindowAdapter
{
    private QuitDialog dialog;

    QuitDialogCloser(QuitDialog dial)
    {
        this.dialog = dial;
    }

    @Override
    public final void windowClosing(WindowEvent ev)
    {
        dialog.finish(false);
    }
}
