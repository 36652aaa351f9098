package zennenix.gboard;

import zennenix.Board;
import zennenix.audio.SoundManager;

import java.awt.Point;
import java.awt.Rectangle;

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

		int whToTemp;
		if ( (Math.abs(whToTemp = my.gameBoard.at(this.player, this.to)) > 1) 
		&& ( zennenix.Board.color(whToTemp) != this.player) ) {
			// there is already a checker with a different color
			BoardView.logger.error("inconsistency: destination used " + this.to+" (" + whToTemp + ")");
			return;
		}
		
		if( (Math.abs(whToTemp)==1) && (zennenix.Board.color(whToTemp)!=this.player) ) {
			// the checker has been hit
			SoundManager.play("hitChecker");
			my.moveChecker(Board.opponent(this.player), Board.mirrorPoint(this.to), 25, this.avoidRedraw);
		}
	
		BoardView.logger.debug("Draw Thread:"+Thread.currentThread().getName());
		
		Object layer = my.canvas.layer;
		SpriteImage toFromRemove;
		int whFrTemp = my.gameBoard.at( this.player , this.from);
		toFromRemove  = my.checkers.createSprite(this.player, this.from, Math.abs(whFrTemp));
		
		whToTemp = my.gameBoard.at( this.player, this.to);
		
		if(this.to < 0) {
            BoardView.logger.error("wrong to: "
            		+" player:"+ this.player
                            +"  from:"+this.from
                            +"  to:"+this.to
                            +"  quick:"+this.quick
                            +"  avoidRedraw:"+this.avoidRedraw);
        }
		Point toPoint;
		
		// target position is the slot above the checkers already standing on the destination point
		toPoint =  my.checkers.positionOf(this.player, this.to, Math.abs(whToTemp) + 1);
        
        my.gameBoard.move(this.player,this.from,this.to);
		if ( toFromRemove == null ) {
			BoardView.logger.error("spr == null: "
					+" player:"+ this.player
					+" from:"+this.from
					+" to:"+this.to
					+" point:"+toPoint
					);
            BoardView.logger.error("spr == null: "
            		+" wh:"+ Integer.toString(whToTemp)
                            +" anz:"+ Integer.toString(whFrTemp)
                            +" "+ my.gameBoard.boardLine());
            
			return;
		}
		if( this.quick) {
			// repaint only the area covering the old and the new checker position
			int border = 4;
			if (my.checkers.settings.showShadow()) {
				border = 4 + my.checkers.settings.shadowOffset();
			}
			int width = CheckerShape.width + border;
			int height = CheckerShape.height + border;
			Rectangle dirty = new Rectangle(toFromRemove.x - 1, toFromRemove.y - 1, width, height)
					.union(new Rectangle(toPoint.x - 1, toPoint.y - 1, width, height));
			my.checkers.setBoard(my.gameBoard);
			my.checkers.view.imageBuffer.markDirty(dirty);
			my.checkers.view.flushBuffer();
	    } else {
	    	my.checkers.animate(toFromRemove, toPoint.x, toPoint.y, my.gameBoard, this.avoidRedraw);
		}
        Object layerAfter = my.canvas.layer;
	}

}
