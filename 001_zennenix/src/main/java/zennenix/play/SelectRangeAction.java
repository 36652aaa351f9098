package zennenix.play;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action selecting a range of rows.
 */
final class SelectRangeAction extends AbstractAction {
    /** The parent window. */
    private ActiveFrame owner;

    SelectRangeAction(final ActiveFrame parent, final String string) {
        super(string);
        this.owner = parent;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        // With no rows the action still finishes, passing null rather than an empty array.
        if (owner.evaluations != null) {
            final int selected = Math.min(owner.movesTable.getSelectedRow(), owner.evaluations.size() - 1);
            // Takes every row from the top through the selected one; with selected 2 that is three
            // moves; an empty row below them counts as the last move. With no selection getSelectedRow
            // is -1, giving an empty array.
            final RankedMove[] cleared = new RankedMove[selected + 1];
            for (int i = 0; i <= selected; i++) {
                cleared[i] = (RankedMove) owner.evaluations.get(i);
            }
            owner.rollout(cleared);
        } else {
            owner.rollout(null);
        }
    }
}
