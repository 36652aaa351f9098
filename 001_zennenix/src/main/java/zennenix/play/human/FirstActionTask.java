/*
 * Foxtrot task that runs the best-moves action on the Swing event thread and waits for it, then
 * polls every 20 ms until the active frame is absent or hidden. As a result, Worker.post in
 * chooseMove2 returns only after that frame closes.
 */
package zennenix.play.human;

import zennenix.play.ActiveFrame;

import foxtrot.Task;

import javax.swing.SwingUtilities;

final class FirstActionTask extends Task {
    final java.awt.event.ActionEvent event;

    final HumanBasePlayer player;

    FirstActionTask( HumanBasePlayer player,
                     java.awt.event.ActionEvent actionEvent) {
        this.player = player;
        this.event = actionEvent;
    }

    public final Object run() throws Exception {
        SwingUtilities.invokeAndWait(new FirstActionRunner(this));
        while (true) {
            // wait here until frame is gone
            ActiveFrame actFrame = ActiveFrame.getInstance();
            if (actFrame == null || !actFrame.isShowing()) {
                break;
            }
            Thread.currentThread().sleep(20);
        }
        return null;
    }
}
