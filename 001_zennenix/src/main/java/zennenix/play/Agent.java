/*
 * Declares the services a game host offers to its Agent2 players: they report doubles,
 * resignations, chosen moves and acceptances, and query the board, roll, dice, the cube, Crawford
 * and Jacoby rules, match length, scores, game state and the opposing agent.
 */
package zennenix.play;

import zennenix.Board;
import zennenix.Move;
import zennenix.Roll;
import zennenix.cube.GameState;

import javax.swing.JFrame;

public interface Agent {

	public void setComment(String comment);

	public JFrame getFrame();

	public void doubles(Agent2 agent);

	public void resign(Agent2 agent);

	public void moveChoosen(Agent2 agent, Move move);

	public void accept(Agent2 agent);

	public void getDice(int value);

	public Board getBoard();

	public boolean useCube();

	public Roll getRoll();

	public void refresh();

	public Agent2 getOtherAgent(Agent2 agent);

	public Agent2 getGreenAgent();

	public Agent2 getRedAgent();

	public boolean useCrawford();

	public boolean isCrawford();

	public int getMatchLength();

	public int getRedScore();

	public int getGreenScore();

	public boolean useJacoby();

	public GameState getGameState();

	public boolean wantsToConcede(Agent2 agent, int value);

}
