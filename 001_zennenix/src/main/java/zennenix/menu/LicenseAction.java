package zennenix.menu;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.hecke.BundleAction;

final class LicenseAction extends BundleAction {
    /** containing menu */
    private HelpMenu owner;
    
    /**
     * Creates the LicenseAction
     * 
     * @param parent
     *            the menu which contains the action
     * @param bundle
     *            the resource bundle
     * @param key
     *            the instance key for the action
     * @see javax.swing.Action
     */
    LicenseAction(HelpMenu parent, ResourceBundle bundle, String key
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
        // The result is cached in licenseText, so the file is read only while the cache is unset,
        // if showText honors it.
        owner.licenseText = owner.showText("license.txt", owner.licenseText, //$NON-NLS-1$
                MenuBase.messages.getString("DT_LICENSE"), //$NON-NLS-1$
                MenuBase.messages.getString("DT_LICENSE2")); //$NON-NLS-1$
    }

} // LicenseAction
