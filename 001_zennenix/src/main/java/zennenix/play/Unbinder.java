/*
 * Blocks a thread on this object's monitor until another thread calls notify on it, then removes
 * three names from the player's registry. Nothing happens after waking if the registry is null,
 * and any exception from waiting or unbinding is only logged.
 */
package zennenix.play;

/**
 * Waits until notified, then unbinds the remote objects from the registry.
 */
final class Unbinder implements Runnable {

    // Constructors
    // --------------
    /**
     * Constructor
     * @param player the RemotePlayer
     */
    Unbinder(RemotePlayer player) {
        this.player = player;
    }

    /**
     * Method run
     */
    @Override
    public final void run() {
        synchronized(this) {
            try {
                RemotePlayer.log.warn("Unbinder before wait!");
                // Returns only when some other thread notifies this same Unbinder instance.
                wait();
                RemotePlayer.log.warn("Unbinder woke up!");
                if (player.reg != null) {
                    RemotePlayer.log.warn("unbind!"+Thread.currentThread().getName()
                            + "!" + Thread.currentThread().getThreadGroup().getName());
                    player.reg.unbind("ReMOtEAgENt");
                    player.reg.unbind("DIcEMan");
                    player.reg.unbind("ChAt");
                }
            } catch (Exception e) {
                RemotePlayer.log.error("unbind:", e);
            }
        }
    }
    private RemotePlayer player;
}
