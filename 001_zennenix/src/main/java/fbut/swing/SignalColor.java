package fbut.swing;

import java.awt.Color;

/**
 * The colours of a signal light (e.g. the tutor's rating of the last play).
 */
public enum SignalColor {
	GRAY(Color.gray),
	/**
	 * GREEN and RED are darker than Color.green and Color.red.
	 */
	GREEN(new Color(0, 192, 0)),
	YELLOW(new Color(255, 204, 0)),
	RED(new Color(220, 0, 0));

	private final Color color;

	SignalColor(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}
}
