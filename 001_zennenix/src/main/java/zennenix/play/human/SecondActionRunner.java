/*
 * Runs on the Swing event thread for ShowDialogTask and fires the player's eval action with the
 * prepared event only when that action is enabled.
 */
package zennenix.play.human;

final class SecondActionRunner implements Runnable {
    private java.awt.event.ActionEvent event;
    private ShowDialogTask task;

    SecondActionRunner(ShowDialogTask task,
                       java.awt.event.ActionEvent event) {
        this.task = task;
        this.event = event;
    }

    public final void run() {
        if (task.player.evalAction.isEnabled()) {
            task.player.evalAction.actionPerformed(event);
        }
    }
}
