/*
 * Shows or hides the cube on the background, refreshes the board, then posts a BoardUpdateEvent of
 * type 1 carrying the same flag.
 */
package zennenix.gboard;

final class SetOptionTask implements Runnable {
	private boolean flag;
	private BoardView my;

	SetOptionTask(BoardView boardView, boolean flag) {
		my = boardView;
		this.flag = flag;
	}

	@Override
	public final void run() {
		my.background.setCubeShown(this.flag);
		my.refresh();
		my.post(new BoardUpdateEvent(new Object(), 1, this.flag));
	}
}
