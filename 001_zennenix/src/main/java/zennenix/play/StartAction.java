package zennenix.play;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action to evaluate all moves.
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
        // Only sets the evaluating flag; the frame decides how evaluation starts.
        owner.setEvaluating(true);
    }
}
