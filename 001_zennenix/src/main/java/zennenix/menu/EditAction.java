package zennenix.menu;

import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.hecke.BundleAction;

final class EditAction extends BundleAction {

    /** containing menu */
    private MainGameFrame owner;

    /**
     * Creates the EditAction
     *
     * @param parent
     *            the menu which contains the action
     * @param bundle
     *            the resource bundle
     * @param key
     *            the instance key for the action
     * @param shortcut
     *            the menu shortcut
     */
    EditAction(MainGameFrame parent, ResourceBundle bundle, String key, MenuShortcut shortcut) {
        super(bundle, key, shortcut);
        owner = parent;
    }

    /**
     * perform the action
     *
     * @param event
     *            the event for the action. Contains some details about the
     *            command
     */
    @Override
    public final void performAction(ActionEvent event) {
        // Requires gameContext to be set; a null context throws.
        owner.gameContext.undo();
    }
} // EditAction
