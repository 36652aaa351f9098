/*
 * Paints the bar in one pass over the whole canvas: the filled share in the given colour, the rest
 * in the background colour, a black frame, then the label in XOR mode so it shows over both parts.
 */
package fbut.awt;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A bar that fills to percent (0..100) of its width in its colour, with the
 * percentage written in the middle. Set percent, then repaint().
 */
public final class ProgressBar extends Canvas {

	public static Logger log = LoggerFactory.getLogger("ProgressBar");

	public double percent;
	private final Color color;

	public ProgressBar(Color color) {
		this.color = color;
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(200, 20);
	}

	@Override
	public void update(Graphics g) {
		paint(g);
	}

	@Override
	public void paint(Graphics g) {
		Dimension d = getSize();
		// Clamped to 0..100 first: width 200 at 37.4 gives round(74.8) = 75 pixels.
		int filled = (int) Math.round(d.width * Math.max(0.0, Math.min(100.0, percent)) / 100.0);
		g.setColor(color);
		g.fillRect(0, 0, filled, d.height);
		g.setColor(getBackground());
		g.fillRect(filled, 0, d.width - filled, d.height);
		g.setColor(Color.black);
		g.drawRect(0, 0, d.width - 1, d.height - 1);
		// Truncated, not clamped: 99.9 reads 99%.
		String text = (int) percent + "%";
		int w = g.getFontMetrics().stringWidth(text);
		g.setXORMode(Color.white);
		g.drawString(text, (d.width - w) / 2, (d.height + g.getFontMetrics().getAscent()) / 2 - 1);
		g.setPaintMode();
	}
}
