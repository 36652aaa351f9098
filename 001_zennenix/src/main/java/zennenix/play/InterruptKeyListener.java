package zennenix.play;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key adapter copying the best moves as plain text on Ctrl+C.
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
        // Ctrl+C gives the key char 3 (VK_CANCEL); any other released key is ignored.
        if (e.getKeyChar() == KeyEvent.VK_CANCEL) {
            owner.copyToClipboard(false);
        }
    }
}
