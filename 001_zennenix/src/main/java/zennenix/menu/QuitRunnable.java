/*
 * A cancellable task that asks the main frame to quit on the event dispatch thread and reports
 * through isComplete whether that request returned true. When called from another thread, run
 * blocks in invokeAndWait until the event-thread run has finished.
 */
package zennenix.menu;

import javax.swing.SwingUtilities;

import fbut.awt.CancellableTask;

final class QuitRunnable implements CancellableTask {

    private boolean quitConfirmed;
    private MainFrame frame;

    QuitRunnable(MainFrame mainFrame) {
        this.frame = mainFrame;
    }

    public final void run() {
        if (SwingUtilities.isEventDispatchThread()) {
            MainFrame frame1 = this.frame;
            String mainString = MainFrame.messages.getString("DT_quitZennenix");
            quitConfirmed = frame1.requestQuit(1, null, mainString);
            return;
        }
        try {
            // If invokeAndWait fails or is interrupted, the error is logged and quitConfirmed
            // keeps its earlier value, which is false unless a previous run set it.
            SwingUtilities.invokeAndWait(this);
        } catch (Exception exception) {
            MainFrame.log.error("QuitRunnable", exception);
        }
    }

    @Override
    public final boolean isComplete() {
        return quitConfirmed;
    }


}
