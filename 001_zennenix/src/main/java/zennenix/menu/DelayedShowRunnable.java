/*
 * Makes an About dialog visible and, unless the dialog reports an invalid license or evaluation
 * mode, starts the dialog's own animation thread with a configured delay.
 */
package zennenix.menu;

import zennenix.AboutDialog2;
import zennenix.ConfigStore;

final class DelayedShowRunnable implements Runnable {
    private AboutDialog2 window;

    DelayedShowRunnable(MainFrame mainFrame, AboutDialog2 aboutDialog2) {
        this.window = aboutDialog2;
    }

    public final void run() {
        long delay;
        // The General/fastClosingAbout setting picks a delay of 500 when true and 3000 otherwise.
        long ms2 = ((ConfigStore.getBoolean("General", "fastClosingAbout"))
                ? 500L : 3000L);
        delay = ms2;
        AboutDialog2 aboutDialog2 = window;
        aboutDialog2.setVisible(true);
        // In either of these cases no thread is started and the dialog's delay is left unchanged.
        if (aboutDialog2.licenseInvalid || aboutDialog2.evaluation)
            return;

        aboutDialog2.delay = delay;
        aboutDialog2.animThread = new Thread(aboutDialog2);
        aboutDialog2.animThread.start();
    }
}
