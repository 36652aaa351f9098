package zennenix.menu;

import zennenix.KleinmanCountDialog;
import zennenix.hecke.BundleAction;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

/**
 * Menu action that opens a new KleinmanCountDialog on the owning menu's frame each time it fires.
 */
final class ViewWindowAction extends BundleAction {
    private ExtrasMenu owner;

    ViewWindowAction(ExtrasMenu menu, ResourceBundle bundle, String s) {
        super(bundle, s);
        owner=menu;
    }

    @Override
    public final void performAction(ActionEvent event) {
        KleinmanCountDialog view;
        (view = new KleinmanCountDialog(owner.frame)).setVisible(true);
    }
}
