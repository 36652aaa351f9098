package fbut.awt;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.StringTokenizer;

public final class MultiLineLabel extends Canvas
{
   /*
      Array of "|"-separated strings representing the lines of text
      to display in this label,
   */
      private String[] lines;

   // The number of lines of text in the label
      private int lineCount;

   /*
      the horizontal and vertical margins
	  around the text in the label
   */
      private int horizontalMargin, verticalMargin;

   /* Size parameters that are filled in when the peer is created. */
      private int lineHeight, ascent, maxLineWidth;
      private int[] lineWidths;
 
   // 0 = left, 2 = right, anything else = center
	private int alignment = 0;

	private void setLines(final String s) {
		// Both '|' and newline split lines; empty segments are dropped, so "a||b" gives two lines.
		final StringTokenizer tokens = new StringTokenizer(s, "|\n");
		lineCount = tokens.countTokens();
		lines = new String[lineCount];
		lineWidths = new int[lineCount];

		for (int i = 0; i < lineCount; i++)
			lines[i] = tokens.nextToken();
	}

	// We assume that these methods are only called when the widget is either
   // initialised or when the font changes.
	private void measureLines() {
		final FontMetrics fm = getFontMetrics(getFont());
		// Before the peer exists there may be no metrics; widths stay 0 until addNotify or setFont
		// remeasure.
		if (fm == null) return; // Can't do anything without the FontMetrics

		lineHeight = fm.getHeight();
		ascent = fm.getAscent();
		maxLineWidth = 0;

		for (int i = 0; i < lineCount; i++) {
			lineWidths[i] = fm.stringWidth(lines[i]);
			if (lineWidths[i] > maxLineWidth)
				maxLineWidth = lineWidths[i];
		}
	}

	/**
	 * The margin parameters are ignored; both margins are always 10.
	 */
	private MultiLineLabel(final String lines, final int leftMargin, final int topMargin, final int alignment) {
		super();
		setLines(lines);
		horizontalMargin = 10;
		verticalMargin = 10;
		this.alignment = alignment;
	}

   // Single spaced text with default margins
	public MultiLineLabel(final String s, final int al) {
		this(s, 10, 10, al);
	}

		/* **************** event handling ************************ */
	public final void setFont(final Font font) {
		super.setFont(font);

		// Widths depend on the font, so they are remeasured before repainting.
		measureLines();
		repaint();
	}

	public final void setForeground(final Color c) {
		super.setForeground(c);
		repaint();
	}

	/* This method is called by the AWT when the widget is created
	   Its purpose is to fill in the field of this label. */
	public final void addNotify() {
		super.addNotify();        // Tell the label to create itself
		// Measures once the peer exists, because font metrics are needed for real sizes.
		measureLines();           // Call our own function
	}

	public final Dimension getPreferredSize() {
		// Example: widest line 80, 3 lines of height 15 gives 100 x 65.
		return new Dimension(maxLineWidth + 2 * horizontalMargin,
				lineCount * lineHeight + 2 * verticalMargin);
	}

	public final Dimension getMinimumSize() {
		// Text extent only, without margins.
		return new Dimension(maxLineWidth, lineCount * lineHeight);
	}

	// This method paints the label.  All the hard work has already been done
	// by the time it is called.
	public final void paint(final Graphics g) {
		// The first baseline is offset by ascent so the block of lines is vertically centred; it
		// can start above the top if the label is too short.
		final Dimension d = getSize();     // The size of the label.
		int x, y;                   // The position to display each line at

		// Start drawing lines such that all of the lines together are
		// vertically centered.
		y = ascent + (d.height - (lineCount * lineHeight)) / 2;

		// Loop throw all the lines of the label
		for (int i = 0; i < lineCount; i++) {
			// The horizontal position of this line is detemined by the alignent
			switch (alignment) {
				case 0: // ALIGN_LEFT:
					x = horizontalMargin;
					break;
				case 2: //ALIGN_RIGHT:
					x = d.width - horizontalMargin - lineWidths[i];
					break;
				default: //ALIGN_CENTER:
					// Centering ignores the horizontal margin.
					x = (d.width - lineWidths[i]) / 2;
					break;
			}

			// Draw the line
			g.drawString(lines[i], x, y);

			// Shift down to draw the next line
			y += lineHeight;
		}
	}
}
