/*
 * Menu action with a keyboard shortcut, passed on to BundleAction, that calls restoreBoard on the
 * board view of the owning ExtrasMenu's frame each time it fires.
 */
package zennenix.menu;

import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.hecke.BundleAction;

final class ResetAction2 extends BundleAction {
    private ExtrasMenu owner;

    ResetAction2(ExtrasMenu menu, ResourceBundle bundle, String s, MenuShortcut shortcut) {
        super(bundle, s, shortcut);
        owner=menu;
    }

    @Override
    public final void performAction(ActionEvent event) {
        MainFrame mainFrame;
        (mainFrame=owner.frame).boardView.restoreBoard();
    }
}
