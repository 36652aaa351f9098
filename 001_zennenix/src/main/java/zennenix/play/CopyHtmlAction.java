package zennenix.play;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Swing action that copies the owning dialog's evaluation to the clipboard as HTML.
 */
final class CopyHtmlAction extends AbstractAction {
    private ActiveDialog box;

    CopyHtmlAction(ActiveDialog box, String text) {
        super(text);
        this.box = box;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        box.copy(true);
    }

}
