/*
 * Plain listener that forwards any action event to its ExtrasMenu's reloadTheme, ignoring the
 * event itself.
 */
package zennenix.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CallOwnerAction implements ActionListener {
    private ExtrasMenu owner;

    CallOwnerAction(ExtrasMenu menu) {
        owner=menu;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        owner.reloadTheme();
    }
}
