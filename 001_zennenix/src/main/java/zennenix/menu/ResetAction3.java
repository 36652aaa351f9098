package zennenix.menu;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.hecke.BundleAction;

/**
 * action for the reset item
 */
final class ResetAction3 extends BundleAction {
    
    /** containing menu */
    private MainGameFrame owner;
    
    /**
     * Create the ResetAction3
     * 
     * @param parent
     *            the menu which contains the action
     * @param bundle
     *            the resource bundle
     * @param key
     *            the instance key for the action
     */
    ResetAction3(MainGameFrame parent, ResourceBundle bundle, String key) {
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
        MainGameFrame.openPositionFile(owner);
    } // performAction

} // ResetAction3
