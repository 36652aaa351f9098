package zennenix.play;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action to stop evaluating moves.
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
        // Only clears the evaluating flag; the frame decides how evaluation stops.
        owner.setEvaluating(false);
    }
}
