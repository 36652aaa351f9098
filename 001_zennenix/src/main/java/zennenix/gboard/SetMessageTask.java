/*
 * Runnable that puts a given text into the status panel's message label.
 */
package zennenix.gboard;

final class SetMessageTask implements Runnable {
	private String text;
	private BoardView my;

	SetMessageTask(BoardView boardView, String text) {
		my = boardView;
		this.text = text;
	}

	@Override
	public final void run() {
		my.statusPanel.messageLabel.setText(text);
	}
}
