package zennenix.gboard;

/**
 * Runnable that calls the board view's repaintBoard method.
 */
final class RepaintTask implements Runnable {
	private BoardView my;
	
	RepaintTask(BoardView boardView) {
		my = boardView;
	}

	@Override
	public final void run() {
		my.repaintBoard();
	}
}
