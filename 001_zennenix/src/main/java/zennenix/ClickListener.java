/*
 * Records where a mouse button goes down, and on release appends the release event to the shared
 * vector only if the pointer moved less than 5 pixels.
 */
package zennenix;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Klick-Listener. Registriert ein potentielles Klicken. Schreibt diese Infos in einen Vektor.
 */

public final class ClickListener extends MouseAdapter {
		private int x, y;
		private Vector clicks;

		public ClickListener(Vector clicks) {
			this.clicks = clicks;
		}

		@Override
		public final void mousePressed(MouseEvent e) {
			this.x = e.getX();
			this.y = e.getY();
		}

		@Override
		public final void mouseReleased(MouseEvent e) {
			int x1 = e.getX() - x, y1 = e.getY() - y;
			// The distance is truncated to an int, so press (0,0) and release (3,4) gives 5 and is
			// not added.
			if ((int) Math.sqrt(x1 * x1 + y1 * y1) < 5) clicks.addElement(e);
		}
}
