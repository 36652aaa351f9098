/*
 * Menu action that, each time it fires, opens a new PositionDBComment dialog on the owning menu's
 * frame, passing true for both boolean arguments; ShowIntroAction differs only in the last one.
 */
package zennenix.menu;

import zennenix.PositionDBComment;
import zennenix.hecke.BundleAction;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

final class ShowCommentAction extends BundleAction {
    private PositionDBMenu owner;

    ShowCommentAction(PositionDBMenu menu, ResourceBundle bundle, String s) {
        super(bundle, s);
        owner=menu;
    }

    @Override
    public final void performAction(ActionEvent event) {
        PositionDBComment dlg;
        (dlg= new PositionDBComment(owner.frame,true,true)).setVisible(true);
    }
}
