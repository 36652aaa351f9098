/*
 * Menu action that, each time it fires, creates a new FibsLogDialog on the owning ExtrasMenu's
 * frame with the argument 3 and shows it; sibling actions pass 1 or 2.
 */
package zennenix.menu;

import zennenix.FibsLogDialog;
import zennenix.hecke.BundleAction;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

final class OpenWindowThreeAction extends BundleAction {
    private ExtrasMenu owner;

    OpenWindowThreeAction(ExtrasMenu menu, ResourceBundle bundle, String s) {
        super(bundle, s);
        owner=menu;
    }

    @Override
    public final void performAction(ActionEvent event) {
        FibsLogDialog dialog;
        (dialog=new FibsLogDialog(owner.frame, 3)).setVisible(true);
    }
}
