/*
 * Runnable that makes the player's stored take-or-pass dialog visible.
 */
package zennenix.play;

/**
 * Shows the take-or-pass dialog that AcceptPrepareTask built.
 */
final class AcceptShowTask implements Runnable {
    private HumanPlayer player;

    AcceptShowTask(HumanPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        // Does nothing while no dialog has been stored in the player yet.
        if (player.dialog != null) {
            player.dialog.setVisible(true);
        }
    }
}
