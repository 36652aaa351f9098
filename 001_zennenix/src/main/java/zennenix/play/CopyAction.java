package zennenix.play;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Swing action that copies the owning dialog's evaluation to the clipboard as plain text.
 */
final class CopyAction extends AbstractAction {
    private ActiveDialog box;

    CopyAction(ActiveDialog box, String text) {
        super(text);
        this.box = box;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        box.copy(false);
    }

}
