package zennenix.gboard;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** 
 * MouseListener: mouseClicked to allow to select items from list with double click
 */
final class ThemeListMouseListener extends MouseAdapter
{
    private ThemeSelectDialog dialog;

    ThemeListMouseListener(ThemeSelectDialog theDialog)
    {
        dialog = theDialog;
    }

    @Override
    public final void mouseClicked(MouseEvent e)
    {
        // A double click confirms the current selection, like OK, but leaves the shadow setting
        // unsaved.
        if (e.getClickCount() == 2)
        {
            dialog.selectedTheme = (String) dialog.themeList.getSelectedValue();
            dialog.finish(true);
        }
    }
}
