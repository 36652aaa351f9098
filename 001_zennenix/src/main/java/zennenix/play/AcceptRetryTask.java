package zennenix.play;

import java.util.TimerTask;

/**
 * Asks the human player again for the answer to a double, once the bot has finished moving.
 */
final class AcceptRetryTask extends TimerTask {
    private HumanPlayer player;

    AcceptRetryTask(HumanPlayer player) {
        this.player = player;
    }

    /**
     * A TimerTask can be scheduled only once, so each retry needs a new instance.
     */
    @Override
    public void run() {
        player.accept();
    }
}
