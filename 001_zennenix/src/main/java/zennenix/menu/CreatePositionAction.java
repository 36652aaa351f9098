/*
 * Starts creating a new position: it sets the owner's mode to CREATE_MODE and the frame's menu
 * state to P_DB2 before showing a PositionCreate dialog, because PositionDBMenu.onDialogClosed
 * reads that mode when the dialog closes.
 */
package zennenix.menu;

import zennenix.PositionCreate;
import zennenix.hecke.BundleAction;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

final class CreatePositionAction extends BundleAction {
    private PositionDBMenu owner;

    CreatePositionAction(PositionDBMenu menu, ResourceBundle bundle, String s) {
        super(bundle, s);
        owner=menu;
    }

    @Override
    public final void performAction(ActionEvent event) {
        owner.posDBMode=EditorMode.CREATE_MODE;
        owner.frame.applyMenuState(ScreenMode.P_DB2);
        PositionCreate dlg2;
        (dlg2=new PositionCreate(owner.frame,false)).setVisible(true);
    }
}
