package zennenix.play;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Picks up the dice after a whole move was chosen, which finishes the turn.
 */
final class DicePickupAction implements ActionListener {
    private HumanPlayer player;

    DicePickupAction(HumanPlayer player) {
        this.player = player;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // null is passed as the selected dice; the event itself is not looked at.
        player.onDiceSelected(null);
    }
}
