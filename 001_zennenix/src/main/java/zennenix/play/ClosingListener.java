/*
 * Passes a benchmark dialog's window-closing event on to its finish method, with false as the
 * argument.
 */
package zennenix.play;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ClosingListener extends WindowAdapter {
    private BenchmarkDialog owner;

    ClosingListener(BenchmarkDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        owner.finish(false);
    }
}
