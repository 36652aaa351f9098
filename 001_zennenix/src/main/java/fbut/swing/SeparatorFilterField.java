/*
 * Text field that refuses typed characters found in separators (";," by default) with a beep;
 * commit does nothing, so text is kept as entered on focus loss.
 */
package fbut.swing;

import java.awt.Toolkit;

/**
 * <code>SeparatorFilterField</code> rejects the separator characters on input.
 * 
 */

public final class SeparatorFilterField extends FilterTextField {
	
	public String separators = ";,";

	public SeparatorFilterField() {
	}

	public SeparatorFilterField(final int cols) {
		super(12);
	}

	@Override
	public final boolean acceptsChar(final char c) {
		if (separators.indexOf(c) != -1) {
			Toolkit.getDefaultToolkit().beep();
			return false;
		}
		return true;
	}

	@Override
	public final void commit() {
	}
}
