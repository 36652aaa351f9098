package fbut.swing;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Makes the text field of a spinner editor handy: its text is selected when it
 * gets the focus, so typing replaces it, and a typed value is taken over when
 * the focus leaves. It registers itself on the field.
 */
public class EditorFieldHandler implements FocusListener {

	private final Component field;

	/**
	 * Registers itself here, so creating a handler is enough; a second one on the same field acts
	 * twice.
	 */
	public EditorFieldHandler(Component field) {
		this.field = field;
		field.addFocusListener(this);
	}

	@Override
	public void focusGained(FocusEvent e) {
		if (field instanceof JTextComponent) {
			// after the field has placed its caret itself
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					((JTextComponent) field).selectAll();
				}
			});
		}
	}

	@Override
	public void focusLost(FocusEvent e) {
		// Only a JFormattedTextField gets a commit; other fields are left as they are.
		if (field instanceof JFormattedTextField) {
			// Commits the typed text on leaving the field, whatever the field's own commit policy.
			try {
				((JFormattedTextField) field).commitEdit();
			} catch (ParseException ex) {
				// an invalid text goes back to the last valid value
				((JFormattedTextField) field).setValue(((JFormattedTextField) field).getValue());
			}
		}
	}
}
