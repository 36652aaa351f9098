/*
 * Re-lays out the board geometry when the canvas size no longer matches the cached width and
 * height, then repaints the whole board onto the canvas.
 */
package zennenix.gboard;

import java.awt.Dimension;

final class BoardResizeTask implements Runnable {
	private BoardView my;
	
	BoardResizeTask(BoardView boardView) {
		my = boardView;
	}

	@Override
	public final void run() {
        Dimension d = my.canvas.getSize();
        if (d.width != my.canvasWidth || d.height != my.canvasHeight) {
            my.geometry.layout(my.canvas);
            BoardView.updateGeometry(my, d);
        }
        my.paintBoard(my.canvas.getGraphics());
	}
}
