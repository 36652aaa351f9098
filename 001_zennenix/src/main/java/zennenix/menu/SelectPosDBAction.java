/*
 * Menu action that calls chooseDB(false): an open dialog picks the file, and openDB loads it if it
 * exists or creates it otherwise.
 */
package zennenix.menu;

import zennenix.hecke.BundleAction;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

final class SelectPosDBAction extends BundleAction {
    private PositionDBMenu owner;

    SelectPosDBAction(PositionDBMenu menu, ResourceBundle bundle, String s) {
        super(bundle, s);
        owner=menu;
    }

    @Override
    public final void performAction(ActionEvent event) {
        owner.chooseDB(false);
    }
}
