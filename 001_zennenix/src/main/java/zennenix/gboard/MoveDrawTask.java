/*
 * Draws one checker move from point from to point to for a player. It first checks the destination
 * on the Board model and sends a single opposing checker away with a sound. It then finds the
 * moving sprite and updates the model. Finally it either places all sprites at once or animates
 * only the moving sprite. The target slot is computed before board.move, so the stacking height
 * counts the checkers already on the destination.
 */
package zennenix.gboard;

import zennenix.Board;
import zennenix.audio.SoundManager;

import java.awt.Point;

final class MoveDrawTask implements Runnable {
	private int player;
	private int to;
	private boolean avoidRedraw;
	private int from;
	private boolean quick;
	private BoardView my;
	
	MoveDrawTask(BoardView boardView, int player, int to, boolean avoidRedraw, int from, boolean quick) {
		my = boardView;
		this.player = player;
		this.to = to;
		this.avoidRedraw = avoidRedraw;
		this.from = from;
		this.quick = quick;
	}

	@Override
	public final void run() {
		Board board = my.board;
		// Board.at gives a signed value whose absolute value is used as the checker count and
		// whose Board.color tells the owner.
		int whToTemp = board.at(this.player, this.to);
		if ((Math.abs(whToTemp) > 1) && (Board.color(whToTemp) != this.player)) {
			// there is already a checker with a different color
			BoardView.log.error("inconsistency: destination used " + this.to + " (" + whToTemp + ")");
			// Leaves the model and sprites untouched when two or more opposing checkers block the
			// destination.
			return;
		}

		if ((Math.abs(whToTemp) == 1) && (Board.color(whToTemp) != this.player)) {
			// the checker has been hit
			SoundManager.play("hitChecker");
			// The hit checker is moved to position 25 first, before the mover's slot is computed,
			// so it is not counted in the destination stack.
			my.moveChecker(Board.negate(this.player), Board.__konvert(this.to), 25, this.quick);
		}

		BoardView.log.debug("Draw Thread:" + Thread.currentThread().getName());

		int whFrTemp = board.at(this.player, this.from);
		// Looks up the sprite whose index is the checker count on the source point, before the
		// model move changes that count.
		SpriteRenderer toFromRemove = my.graphBoard.getSprite(this.player, this.from, Math.abs(whFrTemp));

		// Read again after a possible hit, since the earlier value can be stale.
		whToTemp = board.at(this.player, this.to);

		if (this.to < 0) {
			BoardView.log.error("wrong to: " + " player:" + this.player + "  from:" + this.from + "  to:" + this.to
					+ "  quick:" + this.quick + "  avoidRedraw:" + this.avoidRedraw);
		}
		// target position is the slot above the checkers already standing on the destination point
		Point toPoint = my.graphBoard.positionOf(this.player, this.to, Math.abs(whToTemp) + 1);

		// The model moves before any sprite work, so layoutSprites and animateMove both see the
		// new position.
		board.move(this.player, this.from, this.to);
		if (toFromRemove == null) {
			BoardView.log.error("spr == null: " + " player:" + this.player + " from:" + this.from + " to:" + this.to
					+ " point:" + toPoint);
			BoardView.log.error("spr == null: " + " wh:" + Integer.toString(whToTemp) + " anz:"
					+ Integer.toString(whFrTemp) + " " + board.boardLine());
			// The model has already moved, so without a sprite the whole board is refreshed from
			// it instead of animated.
			my.refresh();
			return;
		}
		// Quick mode skips animation: every sprite is placed from the model and the board is
		// repainted at once.
		if (this.quick) {
			my.graphBoard.layoutSprites(board);
			my.repaintBoard();
		} else {
			my.graphBoard.animateMove(toFromRemove, toPoint.x, toPoint.y, board, this.avoidRedraw);
		}
	}

}
