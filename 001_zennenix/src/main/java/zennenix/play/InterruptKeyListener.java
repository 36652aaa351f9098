package zennenix.play;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key adapter that interrupts the calculation.
 */
final class InterruptKeyListener extends KeyAdapter {
    /** The parent window. */
    private ActiveFrame owner;

    InterruptKeyListener(final ActiveFrame own) {
        super();
        this.owner = own;
    }

    @Override
    public final void keyReleased(final KeyEvent e) {
        // Only the cancel key code counts; any other released key is ignored and evaluation keeps
        // running.
        if (e.getKeyChar() == KeyEvent.VK_CANCEL) {
            owner.setEvaluating(false);
        }
    }
}
