/*
 * Routes the window close button to ThemeSelectDialog.finish(false), so closing also saves the
 * window position, as Cancel does.
 */
package zennenix.gboard;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ThemeWindowListener
	extends WindowAdapter
{
    private ThemeSelectDialog dialog;

    ThemeWindowListener(ThemeSelectDialog theDialog)
    {
        dialog= theDialog;
    }

    @Override
    public final void windowClosing(WindowEvent e)
    {
    	dialog.finish(false);
    }
}
