/*
 * Runnable that puts a given text into the status panel's status label.
 */
package zennenix.gboard;

final class SetStatusTextTask implements Runnable {
	private String text;
	private BoardView my;
	
	SetStatusTextTask(BoardView boardView, String text) {
		my = boardView;
		this.text = text;
	}

	@Override
	public final void run() {
		my.statusPanel.statusLabel.setText(text);
	}
}
