/*
 * Menu action that calls chooseDB(true), so the owner names a database through a save dialog and
 * creates it fresh instead of loading it.
 */
package zennenix.menu;

import zennenix.hecke.BundleAction;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

final class NewPosDBAction extends BundleAction {
    private PositionDBMenu owner;

    NewPosDBAction(PositionDBMenu menu, ResourceBundle bundle, String s) {
        super(bundle, s);
        owner=menu;
    }

    @Override
    public final void performAction(ActionEvent event) {
        owner.chooseDB(true);
    }
}
