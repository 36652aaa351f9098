package zennenix.play;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action copying the best moves as HTML.
 */
final class StartAction extends AbstractAction {
    /** The parent window. */
    private ActiveFrame owner;

    StartAction(final ActiveFrame parent, final String string) {
        super(string);
        this.owner = parent;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        owner.copyToClipboard(true);
    }
}
