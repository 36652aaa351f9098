/*
 * Serves both buttons of a MatchInfoDialog: finish saves only when the event source is the
 * dialog's okButton, so any other source acts as Cancel.
 */
package zennenix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogOkCancelListener implements ActionListener {

    private MatchInfoDialog dialog;

    DialogOkCancelListener(MatchInfoDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent evt) {
        final Object source = evt.getSource();
        dialog.finish(source == dialog.okButton);
    }
}
