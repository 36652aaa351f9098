package zennenix.menu;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.hecke.BundleAction;

final class ThemesAction extends BundleAction {
    
    /** containing menu */
    private HelpMenu owner;
    
    /**
     * Creates the ThemesAction
     * 
     * @param parent
     *            the menu which contains the action
     * @param bundle
     *            the resource bundle
     * @param key
     *            the instance key for the action
     * @see javax.swing.Action
     */
    ThemesAction(HelpMenu parent, ResourceBundle bundle, String key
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
        // Passes a name with false, like the homepage, news and download entries.
        owner.openBrowser("Zennenix Themes", false);
        
    }

} // ThemesAction
