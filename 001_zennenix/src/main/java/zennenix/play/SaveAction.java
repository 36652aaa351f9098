/*
 * Saves the position of the owning frame's selected move through the action dispatcher, once a
 * selected evaluated move is there.
 */
package zennenix.play;

import zennenix.jf.ActionDispatcher;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action to save to database.
 */
final class SaveAction extends AbstractAction {
    /** The parent window. */
    private ActiveFrame owner;

    SaveAction(final ActiveFrame parent, final String string) {
        super(string);
        this.owner = parent;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        ActiveFrame.log.debug("save called");
        // Returns without saving when no evaluations exist or the selected row lies at or past the
        // evaluation count, such as a trailing table row with no move.
        if (owner.evaluations == null || owner.movesTable.getSelectedRow() >= owner.evaluations.size()) {
            return;
        }
        ActionDispatcher.savePosition(owner.getSelectedMoveProvider(), owner.parent);
    }
}
