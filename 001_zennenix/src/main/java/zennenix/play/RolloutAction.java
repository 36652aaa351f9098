package zennenix.play;

import zennenix.play.rollout.PositionDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Swing action that opens a rollout dialog for the evaluation dialog's parent frame and its
 * position copy, passing null as the third argument.
 */
final class RolloutAction extends AbstractAction {
    private ActiveDialog box;

    RolloutAction(ActiveDialog box, String text) {
        super(text);
        this.box = box;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        PositionDialog.showRollout(box.parent, box.position, null);
    }

}
