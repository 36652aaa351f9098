package zennenix.gboard;

/**
 * Runnable that asks the board view to refresh itself.
 */
final class RepaintBoardTask implements Runnable {
	private BoardView my;
	
	RepaintBoardTask(BoardView boardView) {
		my = boardView;
	}

	@Override
	public final void run() {
		my.refresh();
	}
}
