/*
 * Stores the red and green scores and the match length in the board view, then writes a score line
 * for each player into the status panel.
 */
package zennenix.gboard;

final class UpdateScoreTask implements Runnable {
	private int scoreRed;
	private int scoreGreen;
	private int matchLength;
	private BoardView my;

	UpdateScoreTask(BoardView boardView, int i, int j, int k) {
		my = boardView;
		scoreRed = i;
		scoreGreen = j;
		matchLength = k;
	}

	@Override
	public final void run() {
		my.scoreRed = scoreRed;
		my.scoreGreen = scoreGreen;
		my.matchLength = matchLength;
		StatusPanel panel = my.statusPanel;
		StringBuilder redText = new StringBuilder(100);
		StringBuilder greenText = new StringBuilder(100);
		redText.append(StatusPanel.bundle.getString("Score")).append(my.scoreRed);
		greenText.append(StatusPanel.bundle.getString("Score")).append(my.scoreGreen);
		// Only a positive match length adds the ML part, and only to red's line. With texts
		// "Score: " and "  ML: ", scores 3 and 1 at length 7 give "Score: 3    ML: 7" and "Score:
		// 1".
		if (my.matchLength > 0) {
			redText.append("  ").append(StatusPanel.bundle.getString("ML")).append(my.matchLength);
		}
		panel.redScoreLabel.setText(redText.toString());
		panel.greenScoreLabel.setText(greenText.toString());
	}
}
