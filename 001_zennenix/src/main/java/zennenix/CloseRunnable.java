package zennenix;

/**
 * Closes the owning dialog without confirming
 *
 */
final class CloseRunnable implements Runnable {
	private AboutDialog2 owner;

	/**
	 * The dialog whose finish is called when this runs.
	 */
	CloseRunnable(AboutDialog2 owner2) {
		this.owner = owner2;
	}

	public final void run() {
		// Passing false closes the dialog without confirming.
		owner.finish(false);
	}
}
