/*
 * Routes the window-closing event to MessageDialog.finish(false), which disposes the dialog and
 * throws for types 5 and 6.
 */
package fbut.awt;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class CloseListener extends WindowAdapter
{
    private MessageDialog dlg;

    CloseListener(MessageDialog d)
    {
        dlg=d;
    }

    public final void windowClosing( WindowEvent e )
    {
        dlg.finish(false);
    }        
}
