package zennenix;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class Game2 {

/**
 * Instances are shared through this pool; release hands an instance back for reuse.
 */
private static fbut.util.LazyBlockingPool pool = new fbut.util.LazyBlockingPool(8, 50, new fbut.util.ObjectFactory());

public Game2() {
	for (int i = 0; i < 4; i++) {
		boards[i] = new Board();
	}
}

public static Game2 acquire() {
	return (Game2) pool.acquire();
}

public static void release(Game2 o) {
	pool.release(o);
}

/**
 * boards[d] is the position before die d is played; boards[d + 1] is rebuilt from it each time.
 */
final Board[] boards = new Board[4];
private final int[] topPoint = new int[5];

// the dice rolls for each depth
final int[] dice = new int[5];
// fromPoints and toPoints array contains the board points for the 4 dice rolls. 
// toPoints[i] may be 0 (bar of the undelaying board)
private final int[] fromPoints = new int[4];
private final int[] toPoints = new int[4];
int player;
private Move template = new Move();

void pruneMoves() {
	int i;
	if (stopDepth <= 0) {
		// only one die can be used: drop the moves with the smaller die if any move uses the other one
		final int dice1;
		if (dice[0] > dice[1]) dice1 = dice[1];
		else dice1 = dice[0];
		boolean foundOnes = false;

		for (i = 0; i < moveCount; i++) {
			Move m = (Move) moves.get(i);

			if (m.from[0] - m.to[0] != dice1) {
				foundOnes = true;
				break;
			}
		}
		if (!foundOnes) return;

		for (i = 0; i < moveCount; i++) {
			Move m = (Move) moves.get(i);

			if (m.from[0] - m.to[0] == dice1) {
				// After a removal, i is stepped back so the element that moved into slot i is
				// checked too. Removed moves stay in seen.
				moves.remove(i);
				moveCount--;
				i--;
			}
		}
		return;
	}
	// drop the moves that do not reach the deepest depth
	for (i = 0; i < moveCount; i++) {
		if (((Move) moves.get(i)).from[stopDepth] == -1) {
			moves.remove(i);
			moveCount--;
			i--;
		}
	}
}

// deeper recursion generates next moves
 void generate(final int depth, final int lastPoint) {
	// top [depth] contains the top checker point for the board[depth], from player
	this.topPoint[depth] = 0;
	// get top checker point and save
	for (int i = 25; i > lastPoint; i--) {
		if (i > topPoint[depth] && Board.color(boards[depth].at(this.player, i)) == this.player) this.topPoint[depth] = i;
	}
	// check all points	
	for (int i = lastPoint; i >= 0 && (boards[depth].at(player, 25) == 0 || i >= 25); i--) {
		final int col;
		if (Board.color(col = boards[depth].at(this.player, i)) == this.player) {
			// update top checker point 
			if (i > topPoint[depth]) topPoint[depth] = i;
			// we dont have a stack on the bar or a stack to high? => check if we can move the checker away
			if (boards[depth].canPlay(this.player, i, dice[depth], topPoint[depth])) {
				fromPoints[depth] = i;
				// Bearing off is clamped to 0: a checker on point 3 with a die of 5 goes to 0.
				toPoints[depth] = Math.max(0, i - this.dice[depth]);

				// A -1 in dice marks that no die is left, so after four dice dice[4] has to be -1.
				if (this.dice[depth + 1] == -1) {
					stopDepth = Math.max(depth, stopDepth);
					fillMove(depth);
					addMove();
				} else { // move the checker to t and call recursion
					boards[depth + 1].copyFrom(boards[depth]);
					boards[depth + 1].moveChecked(this.player, fromPoints[depth], toPoints[depth]);
					// With doubles the next step starts no higher than this point, so the same
					// checker set is not produced again in another order. With unequal dice the
					// order matters, so the search restarts at 25.
					this.generate(depth + 1, this.dice[0] == this.dice[1] ? i : 25);
					boards[depth + 1].copyFrom(boards[depth]);
				}
			} else {
				// the checker isnt movable...
				if (i == 25 && depth == 0) return; // a checker on the bar that cannot enter blocks every move
				// the checker on the bar cannot move or we are deeper than before => store the move made so far
				if (i == 25 || (depth > 0 && depth > stopDepth)) {
					stopDepth = Math.max(depth - 1, stopDepth);
					fillMove(depth - 1);
					addMove();
				}
			}
		}
	}
}
/** the highest depth reached by a generated move */
int stopDepth;

private void fillMove(int depth) {
	template.green = this.dice[0];
	template.red = this.dice[1];
	template.player = this.player;
	int i = 0;
	for (; i <= depth; i++) {
		template.from[i] = this.fromPoints[i];
		template.to[i] = this.toPoints[i];
	}
	for (; i < 4; i++) {
		template.from[i] = -1;
		template.to[i] = -1;
	}
}

private void addMove() {
	// template is reused, so a clone is stored. seen relies on equals and hashCode, which ignore
	// flags.
	if (seen.contains(template)) return;
	// and store it into the move list
	Move m = template.clone();
	seen.add(m);
	moves.add(m);
	moveCount++;
}

/**
 * Kept equal to moves.size().
 */
int moveCount;
List moves = new ArrayList(32); 
HashSet seen = new HashSet(211); 
}
