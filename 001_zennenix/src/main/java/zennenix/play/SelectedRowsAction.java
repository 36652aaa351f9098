/*
 * Starts a rollout of the moves in every selected table row, passing the matching ranked moves
 * from the owning frame's evaluations, or null when there are no evaluations.
 */
package zennenix.play;

import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.AbstractAction;

/**
 * Action responding to selected row.
 */
final class SelectedRowsAction extends AbstractAction {
    /** The parent window. */
    private ActiveFrame owner;

    SelectedRowsAction(final ActiveFrame parent, final String string) {
        super(string);
        this.owner = parent;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        if (owner.evaluations != null) {
            // Rows at or past the evaluation count are dropped: with 3 evaluations and rows 1, 3
            // and 4 selected, only the move in row 1 is passed.
            final int[] selected = Arrays.stream(owner.movesTable.getSelectedRows())
                    .filter(row -> row < owner.evaluations.size()).toArray();
            final RankedMove[] cleared = new RankedMove[selected.length];
            for (int i = 0; i < selected.length; i++) {
                cleared[i] = (RankedMove) owner.evaluations.get(selected[i]);
            }
            owner.rollout(cleared);
        } else {
            owner.rollout(null);
        }
    }
}
