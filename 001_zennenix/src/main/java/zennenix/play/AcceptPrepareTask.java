package zennenix.play;

import zennenix.PositionProvider;

/**
 * Builds the dialog in which the human player takes or passes a double; its answer goes back to
 * the player (dialogFinished).
 */
final class AcceptPrepareTask implements Runnable {
    private HumanPlayer player;

    AcceptPrepareTask(HumanPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        Agent context = player.getGameContext();
        // The game context must also implement PositionProvider, or this cast throws
        // ClassCastException.
        AcceptBox box = new AcceptBox(context.getFrame(), player, (PositionProvider) context);
        box.dialogCaller = player;
        // Stored last, after dialogCaller is set; until then AcceptShowTask shows nothing.
        player.dialog = box;
    }
}
