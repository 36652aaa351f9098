package zennenix.play;

/**
 * Forwards queued double offers to the remote agent.
 */
final class DoublesTask extends Thread {
	// Fields
	// ------
	Object lock = new Object();
	int _doubles = 0;

	// Constructors
	// ------------
	/**
	 * Constructor
	 * @param player the RemotePlayer
	 */
	DoublesTask(RemotePlayer player) {
		this.player = player;
	}

	// Methods
	// -------
	/**
	 * Method run
	 */
	@Override
	public final void run() {
		for (;;) {
			synchronized (lock) {
				try {
					// A count rather than a flag, so offers queued while a call is running are
					// forwarded one by one and none is lost.
					while (_doubles == 0) {
						lock.wait();
						RemotePlayer.log.debug ("Task:triggered" + _doubles);
					}
					_doubles --;
					RemotePlayer.log.debug ("gc.task: calls remote._doubles");
					// The remote call runs while holding the lock, so producers that synchronize
					// on it block until the call returns.
					player.remote._doubles ();
				} catch (Exception e) {
					RemotePlayer.log.error ("Task:", e);
				}
			}
		}
	}
	private RemotePlayer player;
}
