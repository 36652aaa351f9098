package fbut.swing;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

import fbut.text.NumberFormatter;

/**
 * This TextField provides a base class for text fields that filter input.
 * 
 */
public abstract class FilterTextField extends JTextField implements FocusListener {
	/**
	 * Null means values are shown with their plain toString form; set only through setFormat.
	 */
	protected NumberFormatter format = null;
	public FieldListener listener;
	private boolean editable = true;
	public boolean clearOnType = false;
	private boolean focused = false;

	/**
	 * Activates, or deactivates, the EDIT mode of the JTextField. When deactivated, the field is
	 * also skipped in focus traversal.
	 */
	@Override
	public void setEditable(final boolean editable) {
		// The flag is kept separately because isFocusTraversable reads it to drop read-only fields
		// from focus traversal.
		this.editable = editable;
		super.setEditable(editable);
	}

	/**
	 * A field that is not EDITABLE is not focus traversable
	 */
	@Override
	public boolean isFocusTraversable() {
		return editable;
	}

	/**
	 * Sets a format String that is used when the value is formated for display.<br>
	 * When NULL is given, no formatting is done on the output!
	 */
	public final void setFormat(final String format) {
		if (format != null)
			this.format = new NumberFormatter(format);
		else
			this.format = null;
	}

	public FilterTextField() {
		init();
	}

	public FilterTextField(final int columns) {
		super(columns);
		// Checked after super(columns) has run, so the field is already built when the exception
		// is thrown.
		if (columns > 300)
			throw new IllegalArgumentException("Cols to big(" + columns + "). Probably an error!");
		init();
	}

	private void init() {
		addFocusListener(this);
		// Key events must be enabled so processKeyEvent sees KEY_TYPED events even when no key
		// listener is registered.
		enableEvents(AWTEvent.KEY_EVENT_MASK);
	}

	public abstract void commit();

	public abstract boolean acceptsChar(char c);

	@Override
	public void focusGained(final FocusEvent evt) {
		focused = true;
	}

	@Override
	public void focusLost(final FocusEvent evt) {
		// Every focus loss rewrites the text in the subclass's normalised form.
		commit();
	}

	@Override
	public void processKeyEvent(final KeyEvent evt) {
		// Only KEY_TYPED carries a usable character; pressed and released events pass straight
		// through.
		if (evt.getID() == KeyEvent.KEY_TYPED) {
			if (!acceptsChar(evt.getKeyChar())) {
				evt.consume();
				// Rejected control characters such as backspace stay silent; only rejected
				// printable characters beep.
				if (evt.getKeyChar() >= ' ')
					Toolkit.getDefaultToolkit().beep();
				return;
			}
			if (listener != null)
				listener.fieldChanged(this);
			// The first accepted character after gaining focus replaces the whole text; an action
			// key such as an arrow cancels this, so later typing edits the text instead.
			if (clearOnType & focused) {
				setText("");
				focused = false;
			}
		}
		if (evt.isActionKey())
			focused = false;
		super.processKeyEvent(evt);
	}
}
