package zennenix.menu;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.hecke.BundleAction;

final class ClearAction2 extends BundleAction {
    
    /** containing menu */
    private MainGameFrame owner;
    
    /**
     * Create the ClearAction2
     * 
     * @param parent
     *            the menu which contains the action
     * @param bundle
     *            the resource bundle
     * @param key
     *            the instance key for the action
     */
    ClearAction2(MainGameFrame parent, ResourceBundle bundle, String key) {
        super(bundle, key);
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
        MainGameFrame.continueMatch(owner);
    }

} // ClearAction2
