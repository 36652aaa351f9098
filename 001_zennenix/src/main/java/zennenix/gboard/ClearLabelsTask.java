/*
 * Sets the text of every label in the board view's status panel to a single space.
 */
package zennenix.gboard;

public final class ClearLabelsTask implements Runnable {
	private BoardView my;
	
	ClearLabelsTask(BoardView boardView) {
		my = boardView;
	}

	@Override
	public final void run() {
		for (int i = 0; i < my.statusPanel.labels.length; i++) {
			my.statusPanel.labels[i].setText(" ");
		}
	}
}
