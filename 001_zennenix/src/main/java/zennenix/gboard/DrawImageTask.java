package zennenix.gboard;

import gfx.image.filter.ImageFilter;

import java.awt.Image;

final class DrawImageTask implements Runnable {
	private Image image;
	private SpriteImage sprite;
	private int x;
	private int y;
	private ImageFilter filter;
	private BoardView my;
	
	DrawImageTask(BoardView boardView, Image image, SpriteImage s, int i, int j, ImageFilter filter) {
		my = boardView;
		this.image = image;
		sprite = s;
		x = i;
		y = j;
		this.filter = filter;
	}

	@Override
	public final void run() {
		my.imageBuffer.drawImage(my.canvas.getGraphics(), image, sprite, x, y, filter);
	}
}
