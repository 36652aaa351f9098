/*
 * Runs as a Runnable that calls start on the given player's wfab member.
 */
package zennenix.play;

final class RemotePlayerTask implements Runnable {
    private RemotePlayer player;

    RemotePlayerTask(RemotePlayer a_player) {
        player = a_player;
    }

    public final void run() {
        player.wfab.start();
    }
}
