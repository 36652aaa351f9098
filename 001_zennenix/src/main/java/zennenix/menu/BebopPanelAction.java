/*
 * Menu action that, each time it fires, creates a new BuildDatabaseDialog on the owning
 * ExtrasMenu's frame, passing false as its second argument, and then shows it.
 */
package zennenix.menu;

import zennenix.bebop.BuildDatabaseDialog;
import zennenix.hecke.BundleAction;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

final class BebopPanelAction extends BundleAction {
    private ExtrasMenu owner;

    BebopPanelAction(ExtrasMenu menu, ResourceBundle bundle, String s) {
        super(bundle, s);
        owner=menu;
    }

    @Override
    public final void performAction(ActionEvent event) {
        BuildDatabaseDialog dialog;
        (dialog = new BuildDatabaseDialog(owner.frame, false)).setVisible(true);
    }
}
