/*
 * Menu action that, each time it fires, creates a new BebopDialog on the owning ExtrasMenu's
 * frame, passing false as its second argument, and shows it.
 */
package zennenix.menu;

import zennenix.bebop.BebopDialog;
import zennenix.hecke.BundleAction;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

final class BebopDialogAction extends BundleAction {
    private ExtrasMenu owner;

    BebopDialogAction(ExtrasMenu menu, ResourceBundle bundle, String s) {
        super(bundle, s);
        owner=menu;
    }

    @Override
    public final void performAction(ActionEvent event) {
        BebopDialog dialog;
        (dialog = new BebopDialog(owner.frame, false)).setVisible(true);
    }
}
