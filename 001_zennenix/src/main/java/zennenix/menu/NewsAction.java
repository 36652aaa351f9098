package zennenix.menu;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.hecke.BundleAction;

final class NewsAction extends BundleAction {
    
    /** containing menu */
    private HelpMenu owner;
    
    /**
     * Creates the NewsAction
     * 
     * @param parent
     *            the menu which contains the action
     * @param bundle
     *            the resource bundle
     * @param key
     *            the instance key for the action
     * @see javax.swing.Action
     */
    NewsAction(HelpMenu parent, ResourceBundle bundle, String key
            ) {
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
        // Passes a name with false, like the other web entries.
        owner.openBrowser("Zennenix News", false);
    }
} // NewsAction
