/*
 * Menu action that, each time it fires, creates a new MatchEquityDialog on the owning ExtrasMenu's
 * frame and shows it, keeping no reference to the dialog.
 */
package zennenix.menu;

import zennenix.cube.MatchEquityDialog;
import zennenix.hecke.BundleAction;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

final class CubeWindowAction extends BundleAction {
    private ExtrasMenu owner;

    CubeWindowAction(ExtrasMenu menu, ResourceBundle bundle, String s) {
        super(bundle, s);
        owner=menu;
    }

    @Override
    public final void performAction(ActionEvent event) {
        MatchEquityDialog dialog;
        (dialog = new MatchEquityDialog(owner.frame)).setVisible(true);
    }
}
