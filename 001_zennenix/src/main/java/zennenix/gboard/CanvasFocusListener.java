/*
 * Keeps the canvas's focused flag in step with keyboard focus, true on gain and false on loss; the
 * canvas's repeating timer reads this flag to decide whether to request focus again.
 */
package zennenix.gboard;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class CanvasFocusListener implements FocusListener {
	private BGCanvas canvas;

	CanvasFocusListener(BGCanvas canvas) {
		this.canvas = canvas;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
	 */
	public final void focusGained(FocusEvent arg0) {
		BGCanvas.logger.debug("FFF FOCUS GAINED");
		canvas.focused = true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
	 */
	public final void focusLost(FocusEvent arg0) {
		BGCanvas.logger.debug("FFF FOCUS LOST");
		canvas.focused = false;
	}

}
