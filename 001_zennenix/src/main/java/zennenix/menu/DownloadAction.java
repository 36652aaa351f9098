package zennenix.menu;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.hecke.BundleAction;

final class DownloadAction extends BundleAction {
    
    /** containing menu */
    private HelpMenu owner;
    
    /**
     * Creates the DownloadAction
     * 
     * @param parent
     *            the menu which contains the action
     * @param bundle
     *            the resource bundle
     * @param key
     *            the instance key for the action
     * @see javax.swing.Action
     */
    DownloadAction(HelpMenu parent, ResourceBundle bundle, String key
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
        // The name is passed with false, unlike the local html help pages, which pass true.
        owner.openBrowser("Zennenix Download", false);
    }
} // DownloadAction
