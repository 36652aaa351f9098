package zennenix.play;

import javax.swing.SwingUtilities;

/**
 * Run wfab in AWT event dispatching Thread.
 */
final class RemoteDialogThread extends Thread {
    // Constructors
    // ------------
	/**
	 * Constructor
	 * @param player the RemotePlayer
	 */
	RemoteDialogThread (RemotePlayer player) {
		this.player = player;
	}

	/**
	 * Method run
	 */
	@Override
	public final void run() {
		// Builds and shows the dialog on the event thread; from any other thread it hands itself
		// to the invoker, which then calls this method again.
		if (SwingUtilities.isEventDispatchThread()) {
			player.wfab = new WaitDialog(player.gc.getFrame(), 
					player.remoteSGI.otherName, player.gc, false);
			player.wfab.setVisible(true);
		} else {
			fbut.swing.SwingUtil.runOnEdtAndWait(this);
		}
	}
	private RemotePlayer player;
}
