/*
 * Shows the equity details of the move table's selected row whenever the table selection changes.
 */
package zennenix.play;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listener responding to row selection.
 */
final class RowSelectionListener implements ListSelectionListener {
    /** The parent window. */
    private ActiveFrame owner;

    RowSelectionListener(final ActiveFrame parent) {
        this.owner = parent;
    }

    @Override
    public final void valueChanged(final ListSelectionEvent e) {
        final int selected = owner.movesTable.getSelectedRow();
        // getSelectedRow is -1 once the selection is cleared, and nothing is updated then.
        if (selected >= 0) {
            owner.updateEquityPanel(selected);
        }
    }
}
