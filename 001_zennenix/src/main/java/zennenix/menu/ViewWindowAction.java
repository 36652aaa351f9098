package zennenix.menu;

import zennenix.ViewWindow;
import zennenix.hecke.BundleAction;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

/**
 * Menu action that opens a new ViewWindow on the owning menu's frame each time it fires.
 */
final class ViewWindowAction extends BundleAction {
    private ExtrasMenu owner;

    ViewWindowAction(ExtrasMenu menu, ResourceBundle bundle, String s) {
        super(bundle, s);
        owner=menu;
    }

    @Override
    public final void performAction(ActionEvent event) {
        ViewWindow view;
        (view = new ViewWindow(owner.frame)).setVisible(true);
    }
}
