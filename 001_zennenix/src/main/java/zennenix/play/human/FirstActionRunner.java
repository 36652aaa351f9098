/*
 * Fires the player's best-moves action if it is enabled, logging any Throwable instead of letting
 * it escape to the caller.
 */
package zennenix.play.human;

final class FirstActionRunner implements Runnable {
    private FirstActionTask task;

    FirstActionRunner(FirstActionTask task) {
        this.task = task;
    }

    public final void run() {
        try {
            if (task.player.bestMovesAction.isEnabled()) {
                task.player.bestMovesAction.actionPerformed(task.event);
            }
        } catch (Throwable ea) {
            HumanBasePlayer.log.error("What happened?", ea);
        }
    }
}
