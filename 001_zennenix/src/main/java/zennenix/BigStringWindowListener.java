/*
 * Turns a close request on the big-string dialog into finish(false), the same call the OK button
 * makes.
 */
package zennenix;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class BigStringWindowListener extends WindowAdapter
{
    BigStringWindowListener (ShowBigStringDialog pDia)
    {
        dia = pDia;
    }

    @Override
    public final void windowClosing (WindowEvent pWe)
    {
        dia.finish (false);
    }

    private ShowBigStringDialog dia;
}
