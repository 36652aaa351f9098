package zennenix.play;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action copying the best moves as plain text.
 */
final class StopAction extends AbstractAction {
    /** The parent window. */
    private ActiveFrame owner;

    StopAction(final ActiveFrame parent, final String string) {
        super(string);
        this.owner = parent;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        owner.copyToClipboard(false);
    }
}
