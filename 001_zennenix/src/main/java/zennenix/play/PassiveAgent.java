package zennenix.play;

import zennenix.Board;
import zennenix.Move;
import zennenix.Roll;
import zennenix.cube.GameState;

import javax.swing.JFrame;

/**
 * A game context that runs no game: it ignores what players report and answers with an initial
 * board, no dice and money play. A bot given one starts no thread of its own.
 */
public class PassiveAgent implements Agent {
    private Board board = new Board();
    private Roll roll = new Roll();

    public void setComment(String comment) {
    }

    public JFrame getFrame() {
        return null;
    }

    public void doubles(Agent2 agent) {
    }

    public void resign(Agent2 agent) {
    }

    public void moveChoosen(Agent2 agent, Move move) {
    }

    public void accept(Agent2 agent) {
    }

    public void getDice(int value) {
    }

    public Board getBoard() {
        return board;
    }

    public boolean useCube() {
        return false;
    }

    public Roll getRoll() {
        return roll;
    }

    public void refresh() {
    }

    public Agent2 getOtherAgent(Agent2 agent) {
        return null;
    }

    public Agent2 getGreenAgent() {
        return null;
    }

    public Agent2 getRedAgent() {
        return null;
    }

    public boolean useCrawford() {
        return false;
    }

    public boolean isCrawford() {
        return false;
    }

    public int getMatchLength() {
        return 0;
    }

    public int getRedScore() {
        return 0;
    }

    public int getGreenScore() {
        return 0;
    }

    public boolean useJacoby() {
        return false;
    }

    public GameState getGameState() {
        return GameState.PRE_CRAWFORD;
    }

    public boolean wantsToConcede(Agent2 agent, int value) {
        return false;
    }
}
