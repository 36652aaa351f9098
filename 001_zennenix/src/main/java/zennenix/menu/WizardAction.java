package zennenix.menu;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.hecke.BundleAction;

final class WizardAction extends BundleAction {

    /** containing menu */
    private HelpMenu owner;

    WizardAction(HelpMenu parent, ResourceBundle bundle, String key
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
        // Uses the localized wizard title from the shared bundle.
        SetupWizard w = new SetupWizard(owner.frame, MenuBase.messages.getString("MI_wizard")); //$NON-NLS-1$
        w.show();
    }

} // WizardAction
