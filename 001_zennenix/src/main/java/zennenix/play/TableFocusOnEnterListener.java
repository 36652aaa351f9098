package zennenix.play;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener giving the focus to the table if the mouse
 * entered the window.
 */
final class TableFocusOnEnterListener extends MouseAdapter {
    /** The parent window. */
    private ActiveFrame owner;

    TableFocusOnEnterListener(final ActiveFrame parent) {
        super();
        this.owner = parent;
    }

    @Override
    public final void mouseEntered(final MouseEvent e) {
        // Any mouse entry moves keyboard focus to the table, so the key listeners on the table
        // receive keystrokes.
        owner.movesTable.requestFocus();
    }
}
