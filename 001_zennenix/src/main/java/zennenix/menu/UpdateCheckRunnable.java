/*
 * Times a call to Updater.update and logs how many whole milliseconds it took, at warn level.
 */
package zennenix.menu;

import zennenix.updater.Updater;

final class UpdateCheckRunnable implements Runnable {
    UpdateCheckRunnable(MainFrame mainFrame1) {
    }

    public final void run() {
        long time1 = System.nanoTime();
        Updater.update();
        MainFrame.log.warn("check for updates:"
                + ((System.nanoTime() - time1) / 1000000L));
    }
}
