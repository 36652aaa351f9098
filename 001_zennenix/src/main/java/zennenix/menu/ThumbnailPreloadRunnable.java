/*
 * Times one Theme.getThumbnail call, made with a name no theme uses, and logs the elapsed
 * milliseconds at warn level.
 */
package zennenix.menu;

import zennenix.gboard.Theme;

final class ThumbnailPreloadRunnable implements Runnable {

    ThumbnailPreloadRunnable(MainFrame mainFrame1) {
    }

    public final void run() {
        long time1 = System.nanoTime();
        Theme.getThumbnail("won't ever be a theme name");
        MainFrame.log.warn("preload thumbnails:"
                + ((System.nanoTime() - time1) / 1000000L));
    }
}
