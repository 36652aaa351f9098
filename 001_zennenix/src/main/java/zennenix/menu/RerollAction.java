package zennenix.menu;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.hecke.BundleMenuEntry;
import zennenix.play.BoardController;
import zennenix.play.HumanPlayer;

final class RerollAction extends BundleMenuEntry {

	/** containing menu */
	private MainGameFrame owner;

	/**
	 * create the reroll action
	 *
	 * @param parent
	 *            the menu which contains the action
	 * @param bundle
	 *            the resource bundle
	 * @param key
	 *            the instance key for the action
	 */
	RerollAction(MainGameFrame parent, ResourceBundle bundle, String key) {
		super(bundle, key);
		owner = parent;
	}

	/**
	 * perform the action
	 *
	 * @param event
	 *            the event for the action. Contains some details about the
	 *            command
	 */
	@Override
	public final void performAction(ActionEvent event) {
		BoardController ctx = owner.gameContext;
		if (ctx.turnAgent instanceof HumanPlayer) {
			HumanPlayer player = (HumanPlayer) ctx.turnAgent;
			// Before any move from the starting position, the turn is undone and restarted with
			// fresh dice instead of a plain reroll.
			if (ctx.currentGame.moves.size() == 0 && ctx.currentGame.initial.isInitial()) {
				// Input is disabled first so no move can be entered while the turn is reset.
				player.clearBusy(false);
				ctx.turnAgent.undo();
				ctx.board.copyFrom(ctx.position.board);
				ctx.refresh();
				ctx.startGame(true);
				return;
			}
			player.reRoll();
		} else {
			BoardController.log.error("reRoll with a bot != HUmanPLayer??"); //$NON-NLS-1$
		}
	} // performAction

} // RerollAction
