package zennenix.play;

/**
 * Shows the save dialog, cleans it up, then copies its accepted flag into the controller's replay
 * field.
 */
final class ShowBoardTask implements Runnable {
	private MatchSaveDialog dialog;
	private BoardController controller;

	ShowBoardTask(BoardController c, MatchSaveDialog ms) {
		controller = c;
		dialog = ms;
	}

	@Override
	public final void run()
	{
		dialog.setVisible(true);
		fbut.swing.SwingUtil.cleanUp(dialog);
		controller.replay = dialog.accepted;
	}

}
