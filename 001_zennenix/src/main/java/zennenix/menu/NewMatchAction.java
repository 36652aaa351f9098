/*
 * Menu action that starts a new match through the shared BoardView instance; the owner frame
 * passed to the constructor is not stored.
 */
package zennenix.menu;

import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.gboard.BoardView;
import zennenix.hecke.BundleAction;

final class NewMatchAction extends BundleAction {
    NewMatchAction(MainGameFrame owner, ResourceBundle bundle, String key, MenuShortcut shortcut) {
        super(bundle, key, shortcut);
    }

    @Override
    public final void performAction(ActionEvent event) {
        BoardView.getInstance().newMatch();
    }
} // NewMatchAction
