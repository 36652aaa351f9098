package zennenix.play;

/**
 * Thread whose run makes the given WaitDialog visible.
 */
final class ShowFrameThread extends Thread {
	private WaitDialog frame;

	public ShowFrameThread(BoardController controller, WaitDialog window) {
		frame = window;
	}

	@Override
	public final void run() {
		frame.setVisible(true);
	}
}
