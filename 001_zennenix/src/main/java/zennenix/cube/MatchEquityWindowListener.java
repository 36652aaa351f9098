/*
 * Closes the owning MatchEquityDialog through its finish method when the user closes the window,
 * the same route the dialog's Close button takes.
 */
package zennenix.cube;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class MatchEquityWindowListener extends WindowAdapter {

    private MatchEquityDialog dialog;

    MatchEquityWindowListener(MatchEquityDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(WindowEvent event) {
        dialog.finish(false);
    }
}
