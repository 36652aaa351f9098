/*
 * Runs as a foxtrot Job, so its sleeps happen off the event thread while the GUI waits. It shows
 * five random dice faces 80 ms apart, about 400 ms in all, then polls every 10 ms for up to 2000
 * ms until the board has no pending dice draws. Nothing is animated when the GUI is hidden, or
 * when the roller's point 25 is non-zero and all six of the other side's points 1 to 6 hold the
 * other colour.
 */
package zennenix.play;

import zennenix.Board;
import zennenix.Roll;
import zennenix.gboard.BoardView;

import foxtrot.Job;

final class DiceAnimation extends Job {
    private Roll roll = new Roll();
    private BoardController owner;

    DiceAnimation(BoardController owner) {
        this.owner = owner;
    }

    public final Object run() {
        if (! owner.guiVisible) {
            return null;
        }
        if (owner.turnAgent != null) {
            roll.player = owner.turnAgent.getPlayer();
        } else {
            // With no agent on turn the roll is attributed to player -1.
            roll.player = -1;
        }
        Board board = owner.getBoard();
        int other = Board.negate(roll.player);
        if (board.at(roll.player, 25) != 0) {
            int count = 0;
            for (int i = 1; i <= 6; i++) {
                if (other == Board.color(board.at(other, i))) {
                    count++;
                }
            }
            if (count >= 6) return null;
        }
        for (int i = 0; i < 5; i++) {
            roll.green = (int) (Math.random() * 6) + 1;
            roll.red = (int) (Math.random() * 6) + 1;
            BoardView.getInstance().setRoll(roll);
            try {
                Thread.sleep(80);
            } catch (InterruptedException ex) {
                BoardController.log.warn("Animation", ex);

            }
        }
		
        long time = System.currentTimeMillis();
        while (System.currentTimeMillis() - time < 2000 && BoardView.getInstance().pendingDrawDice > 0) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException ex1) {
                BoardController.log.warn("Animation", ex1);
            }
        }
        long diffTime = System.currentTimeMillis() - time;
        // If the wait ran out with draws still pending, it logs an error and returns anyway.
        if (diffTime > 2000 && BoardView.getInstance().pendingDrawDice > 0) {
            BoardController.log.error("Animator: waiting " + diffTime + " and still getPendingDrawDice is :" + BoardView.getInstance().pendingDrawDice);
        }
        return null;
    }
}
