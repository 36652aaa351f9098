/*
 * Draws its light through an inner Icon that reads the status field on every paint, so setStatus
 * only has to store the colour and repaint. A null status falls back to GRAY, keeping the icon's
 * getColor calls on a non-null value.
 */
package fbut.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A tool bar button showing a round signal light in one of the SignalColors.
 */
public class IndicatorButton extends JButton {

	private static final int SIZE = 16;
	private SignalColor status;

	public IndicatorButton(SignalColor status) {
		setFocusable(false);
		setContentAreaFilled(false);
		setRolloverEnabled(true);
		setIcon(new Light());
		setStatus(status);
	}

	public void setStatus(SignalColor status) {
		this.status = status == null ? SignalColor.GRAY : status;
		repaint();
	}

	private final class Light implements Icon {
		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			// A copy, so the antialiasing hint stays off the button's own graphics; disposed at
			// the end.
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setColor(isEnabled() ? status.getColor() : SignalColor.GRAY.getColor());
			g2.fillOval(x + 1, y + 1, SIZE - 2, SIZE - 2);
			// The rim uses the status colour even when disabled.
			g2.setColor(status.getColor().darker());
			g2.drawOval(x + 1, y + 1, SIZE - 2, SIZE - 2);
			g2.dispose();
		}

		@Override
		public int getIconWidth() {
			return SIZE;
		}

		@Override
		public int getIconHeight() {
			return SIZE;
		}
	}
}
