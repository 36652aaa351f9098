package zennenix.play;

/**
 * Closes the remote player's wait dialog; run on the event thread.
 */
final class RemoveWaitDialog implements Runnable {
    private RemotePlayer player;

    /**
     * The player whose wait dialog is closed when this runs.
     */
    RemoveWaitDialog(RemotePlayer a_player) {
        player = a_player;
    }

    public final void run() {
        player.wfab.closeWindow();
    }
}
