/*
 * Menu action that, each time it fires, opens a new PositionDBComment dialog on the owning menu's
 * frame, passing true then false; ShowCommentAction differs only in that last argument.
 */
package zennenix.menu;

import zennenix.PositionDBComment;
import zennenix.hecke.BundleAction;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

final class ShowIntroAction extends BundleAction {
    private PositionDBMenu owner;

    ShowIntroAction(PositionDBMenu menu, ResourceBundle bundle, String s) {
        super(bundle, s);
        owner=menu;
    }

    @Override
    public final void performAction(ActionEvent event) {
        PositionDBComment dlg;
        (dlg= new PositionDBComment(owner.frame,true,false)).setVisible(true);
    }
}
