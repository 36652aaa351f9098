package zennenix.gboard;

import java.awt.Graphics;
import java.awt.Image;

final class RepaintBoardTask implements Runnable {
	private BoardView my;
	
	RepaintBoardTask(BoardView boardView) {
		my = boardView;
	}

	@Override
	public final void run() {
		Graphics onScreen = my.canvas.getGraphics();
		if (onScreen != null) {
			my.backdrop.overlay.paintBackground(onScreen);
			onScreen.dispose();
		}
		Image buffer = my.imageBuffer.getImage();
		if ( buffer != null ) {
			Graphics offScreen = my.imageBuffer.getImage().getGraphics();
			if ( offScreen != null ) {
				my.backdrop.overlay.paintBackground(offScreen);
				offScreen.dispose();	
			}
		}
	}
}
