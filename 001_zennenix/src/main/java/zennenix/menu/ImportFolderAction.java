/*
 * Menu action that delegates to PositionDBMenu.importFolder, which does nothing while no database
 * is open and otherwise asks for a folder to import.
 */
package zennenix.menu;

import zennenix.hecke.BundleAction;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

final class ImportFolderAction extends BundleAction {
    private PositionDBMenu owner;

    ImportFolderAction(PositionDBMenu menu, ResourceBundle bundle, String s) {
        super(bundle, s);
        owner=menu;
    }

    @Override
    public final void performAction(ActionEvent event) {
        owner.importFolder();
    }
}
