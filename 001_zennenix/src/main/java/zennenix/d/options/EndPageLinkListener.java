/*
 * Makes the end page's picture act as a link: a click opens a fixed web address in the desktop
 * browser, and hovering shows a hand cursor over the page.
 */
package zennenix.d.options;

import fbut.awt.DesktopIntegration;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

final class EndPageLinkListener extends MouseAdapter
{
	private EndPage page;

    EndPageLinkListener(EndPage page)
    {
        this.page= page;
    }

    @Override
    public final void mouseClicked(MouseEvent e)
    {
        try {
    		DesktopIntegration.browseUrl("http://www.dcbackgammon.com");
        } catch (Exception e1) {
    		EndPage.log.warn("can't link to dcbackgammon.com", e1);
        }
    }

    @Override
    public final void mouseEntered(MouseEvent e)
    {
        this.page.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    @Override
    public final void mouseExited(MouseEvent e)
    {
        this.page.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
}
