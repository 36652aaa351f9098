/*
 * Menu action that, each time it fires, creates a new FibsLogDialog on the owning ExtrasMenu's
 * frame with the argument 1 and shows it; sibling actions pass 2 or 3.
 */
package zennenix.menu;

import zennenix.FibsLogDialog;
import zennenix.hecke.BundleAction;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

final class OpenWindowOneAction extends BundleAction {
    private ExtrasMenu owner;

    OpenWindowOneAction(ExtrasMenu menu, ResourceBundle bundle, String s) {
        super(bundle, s);
        owner=menu;
    }

    @Override
    public final void performAction(ActionEvent event) {
        FibsLogDialog dialog;
        (dialog=new FibsLogDialog(owner.frame, 1)).setVisible(true);
    }
}
