/*
 * Paints one sprite image onto the board canvas at a given position, through the stage, with an
 * optional image filter.
 */
package zennenix.gboard;

import java.awt.image.BufferedImageOp;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImageOp;

final class DrawImageTask implements Runnable {
	private Image image;
	private SpriteRenderer sprite;
	private int x;
	private int y;
	private BufferedImageOp filter;
	private BoardView my;
	
	DrawImageTask(BoardView boardView, Image image, SpriteRenderer s, int i, int j, BufferedImageOp filter) {
		my = boardView;
		this.image = image;
		sprite = s;
		x = i;
		y = j;
		this.filter = filter;
	}

	@Override
	public final void run() {
		// getGraphics gives null when the canvas cannot be drawn on, and then nothing is painted;
		// otherwise the context created here is disposed once the sprite is drawn.
		Graphics g = my.canvas.getGraphics();
		if (g != null) {
			my.stage.paintSprite(g, image, sprite, x, y, filter);
			g.dispose();
		}
	}
}
