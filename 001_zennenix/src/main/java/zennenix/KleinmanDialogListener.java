/*
 * Routes the Kleinman dialog's action events: the Close button finishes the dialog, and an event
 * from any other source, one of the pip fields, recalculates the result.
 */
package zennenix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class KleinmanDialogListener implements ActionListener
{
    private KleinmanCountDialog dialog;

    KleinmanDialogListener(KleinmanCountDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        Object source = event.getSource();

        if (source == dialog.closeButton)
        {
            dialog.finish(false);
        }
        else // field changed
        {
            dialog.updateResult();
        }
    }
}
