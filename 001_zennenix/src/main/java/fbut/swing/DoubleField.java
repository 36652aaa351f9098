/*
 * Text field holding a double: typing is limited to digits, '.' and '-' (unless positiveOnly), and
 * commit on focus loss rewrites the text through the optional format.
 */
package fbut.swing;

import java.awt.event.KeyEvent;

/**
 * This TextField allows only double numbers as entries
 * 
 */
public final class DoubleField extends FilterTextField {
	public boolean positiveOnly = false;

	@Override
	public final void commit() {
		setValue(getValue());
	}

	public final void setValue(final double value) {
		if (format != null)
			setText(format.format(value));
		else
			setText(Double.toString(value));
	}

	public final double getValue() {
		try {
			// Commas are read as decimal points, so text "3,5" set by setText yields 3.5;
			// unparseable text such as "-", "" or "1.2.3" yields 0.0, which commit then writes
			// back.
			return Double.valueOf(getText().replace(',', '.')).doubleValue();
		}
		catch (NumberFormatException nfex) {
			return 0.0d;
		}
	}

	@Override
	public final boolean acceptsChar(final char c) {
		return !(((c == (char) KeyEvent.VK_TAB) || ((c >= 0x20) && (c != 0x7F) && (c < 1000) && ((c < '0') || (c > '9')) && ((c != '-') || positiveOnly) && (c != '.'))));
	}

	public DoubleField() {
		this(0.0d);
	}

	private DoubleField(final double value) {
		this(8, 0.0d);
	}

	private DoubleField(final int cols, final double value) {
		super(cols);
		setText(Double.toString(value));
	}

	public DoubleField(final int cols, final double value, final String format) {
		this(6, value);
		setFormat(format);
		setValue(value);
	}
}
