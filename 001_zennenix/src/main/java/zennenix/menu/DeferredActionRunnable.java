/*
 * Shows the About dialog through the frame's toolsMenuBuilder, and does so only on the event
 * dispatch thread.
 */
package zennenix.menu;

import javax.swing.SwingUtilities;

final class DeferredActionRunnable implements Runnable {

    private MainFrame frame;

    DeferredActionRunnable(MainFrame mainFrame1) {
        this.frame = mainFrame1;
    }

    public final void run() {
        // Off the event thread, the same runnable is reposted with invokeLater, so its second run
        // takes this branch.
        if (SwingUtilities.isEventDispatchThread()) {
            MainFrame frame1 = this.frame;
            frame1.toolsMenuBuilder.showAbout();
            return;
        }
        SwingUtilities.invokeLater(this);
    }

}
