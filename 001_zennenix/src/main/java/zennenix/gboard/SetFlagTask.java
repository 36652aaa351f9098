/*
 * Runnable that passes a boolean to the geometry's setMirrored, turning the mirrored layout on or
 * off.
 */
package zennenix.gboard;

final class SetFlagTask implements Runnable {
	private boolean flag;
	private BoardView my;

	SetFlagTask(BoardView boardView, boolean flag) {
		my = boardView;
		this.flag = flag;
	}

	@Override
	public final void run() {
		my.geometry.setMirrored(this.flag);
	}
}
