/*
 * Closes the owning frame with a positive result, calling its finish with true, when a released
 * key carries the Enter character.
 */
package zennenix.play;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key adapter waiting for enter key.
 */
final class EnterKeyListener extends KeyAdapter {
    /** The parent window. */
    private ActiveFrame owner;

    EnterKeyListener(final ActiveFrame parent) {
        super();
        this.owner = parent;
    }


    @Override
    public final void keyReleased(final KeyEvent e) {
        if (e.getKeyChar() == '\n') {
            owner.finish(true);
        }
    }
}
