/*
 * Runnable that sets the predefined wait cursor first on the owning dialog's parent and then on
 * the dialog itself.
 */
package zennenix.play;

import java.awt.Cursor;

final class WaitCursorSetter implements Runnable {
    private BenchmarkDialog owner;

    WaitCursorSetter(BenchmarkDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }
}
