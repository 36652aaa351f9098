/*
 * Times a single BebopEngine.rollEquity call on a new Board, passing -1, and logs the elapsed time
 * at warn level.
 */
package zennenix.menu;

import zennenix.Board;
import zennenix.bebop.BebopEngine;

final class BebopPreloadRunnable implements Runnable {
    BebopPreloadRunnable(MainFrame mainFrame1) {
    }

    public final void run() {
        long time1 = System.nanoTime();
        BebopEngine.rollEquity(new Board(), -1);
        // Dividing the nanosecond difference by 1000000 gives whole milliseconds, truncated.
        MainFrame.log.warn("preload bebop:"
                + ((System.nanoTime() - time1) / 1000000L));
    }
}
