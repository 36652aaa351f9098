package zennenix.play;

/**
 * Offers the human player's double to the game; until the answer comes the player takes no
 * input.
 */
final class DoubleTask implements Runnable {
    private HumanPlayer player;

    DoubleTask(HumanPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        // Cleared first, so code reached from doubles already sees the player not busy.
        player.busy = false;
        player.getGameContext().doubles(player);
    }
}
