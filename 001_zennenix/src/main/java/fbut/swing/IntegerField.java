/*
 * Text field holding an int: typing is limited to digits and '-', and commit on focus loss
 * rewrites the text through the optional format.
 */
package fbut.swing;

import java.awt.event.KeyEvent;

/**
 * This TextField allows only integer numbers as entries
 * 
 */

public final class IntegerField extends FilterTextField {
	
	@Override
	public final void commit() {
		setValue(getValue());
	}

	public final synchronized int getValue() {
		int number;
		try {
			number = Integer.parseInt(getText());
		}
		catch (NumberFormatException nfex) {
			// Text that is not a valid int, such as "-", "" or "99999999999" which overflows int,
			// reads as 0.
			number = 0;
		}
		catch (NullPointerException nex) {
			number = 0;
		}
		return number;
	}

	public final void setValue(final int value) {
		if (format != null)
			setText(format.format(value));
		else
			setText(Integer.toString(value));
	}

	@Override
	public final boolean acceptsChar(final char c) {
		// Tab and printable non-digits other than '-' are refused; control characters pass.
		return !(((c == (char) KeyEvent.VK_TAB) || ((c >= 0x20) && (c != 0x7F) && (c < 1000) && ((c < '0') || (c > '9')) && (c != '-'))));
	}

	public IntegerField() {
		this(0);
	}

	public IntegerField(final int value) {
		this(8, value);
	}

	public IntegerField(final int cols, final int value) {
		super(cols);
		setText(Integer.toString(value));
	}
}
