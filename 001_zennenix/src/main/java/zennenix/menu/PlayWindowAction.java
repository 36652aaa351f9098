/*
 * Menu action that, each time it fires, creates a new BenchmarkDialog on the owning ExtrasMenu's
 * frame and shows it, keeping no reference to the dialog.
 */
package zennenix.menu;

import zennenix.play.BenchmarkDialog;
import zennenix.hecke.BundleAction;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

final class PlayWindowAction extends BundleAction {
    private ExtrasMenu owner;

    PlayWindowAction(ExtrasMenu menu, ResourceBundle bundle, String s) {
        super(bundle, s);
        owner=menu;
    }

    @Override
    public final void performAction(ActionEvent event) {
        BenchmarkDialog dialog;
        (dialog = new BenchmarkDialog(owner.frame)).setVisible(true);
    }
}
