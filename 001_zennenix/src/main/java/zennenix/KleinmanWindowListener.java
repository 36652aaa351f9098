/*
 * Finishes the Kleinman dialog when its window is closed, so the dialog is disposed and its poll
 * thread stopped.
 */
package zennenix;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class KleinmanWindowListener extends WindowAdapter
{
    private KleinmanCountDialog dialog;

    KleinmanWindowListener(KleinmanCountDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(WindowEvent event)
    {
        dialog.finish(false);
    }
}
