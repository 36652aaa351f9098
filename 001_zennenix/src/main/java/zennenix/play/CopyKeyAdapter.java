package zennenix.play;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key listener that copies the evaluation as plain text when the released key's character is 3.
 */
final class CopyKeyAdapter extends KeyAdapter {
    private ActiveDialog box;

    CopyKeyAdapter(ActiveDialog box) {
        this.box = box;
    }

    @Override
    public void keyReleased(KeyEvent ev) {
        // Ctrl+C
        if (ev.getKeyChar() == 3) {
			box.copy(false);
        }
    }
}
