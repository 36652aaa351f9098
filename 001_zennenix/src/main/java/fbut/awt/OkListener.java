/*
 * Routes the OK button's action to MessageDialog.finish(true), which disposes the dialog and
 * throws for types 5 and 6.
 */
package fbut.awt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkListener implements ActionListener
{
    private MessageDialog dlg;

    OkListener(MessageDialog d)
    {
        dlg=d;
    }

    public final void actionPerformed( ActionEvent e )
    {
        dlg.finish(true);
    }
}
