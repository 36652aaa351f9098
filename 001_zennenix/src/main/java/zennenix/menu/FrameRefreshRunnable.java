/*
 * A runnable that calls reapplyTheme on the main frame each time it runs.
 */
package zennenix.menu;

final class FrameRefreshRunnable implements Runnable {

    FrameRefreshRunnable(MainFrame mainFrame1) {
        this.frame = mainFrame1;
    }

    private MainFrame frame;

    public final void run() {
        MainFrame frame1 = frame;
        frame1.reapplyTheme();
    }

}
