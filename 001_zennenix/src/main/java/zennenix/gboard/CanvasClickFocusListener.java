package zennenix.gboard;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * requests the focus for the canvas on a click
 */
final class CanvasClickFocusListener extends MouseAdapter {
	/**
	 * Owned by the canvas that registers this listener.
	 */
	private BGCanvas canvas;

	CanvasClickFocusListener(BGCanvas canvas) {
		super();
		this.canvas = canvas;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
	 */
	@Override
	public final void mouseClicked(MouseEvent e) {
		// A click gives keyboard focus back to the board.
		canvas.requestFocusInWindow();
	}
}
