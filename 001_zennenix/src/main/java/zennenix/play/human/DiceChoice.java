/*
 * Records one candidate checker movement: a board snapshot, the index of the die used, the source
 * and target points, a count and a valid flag that starts as true.
 */
package zennenix.play.human;

import zennenix.Board;

public final class DiceChoice {
    /** Copy of the board passed to the constructor. */
    public Board board;

    public int count;
    
    public int fromPoint;
    
    public int toPoint;
    
    public int dieIndex;

    public boolean valid;
    
    public DiceChoice(HumanBasePlayer agent, Board old, int dieIndex,
                      int fromPoint, int toPoint, int count) {
        valid = true;
        this.board = new Board();
        board.copyFrom(old);
        this.dieIndex = dieIndex;
        this.fromPoint = fromPoint;
        this.count = count;
        this.toPoint = toPoint;
        // A die already marked used in the player's usedDice is only logged; the choice is still
        // built.
        if (agent.usedDice[dieIndex]) {
        	HumanBasePlayer.log.error("usedDice["+dieIndex+"] is true!!");
        }
    }
}
