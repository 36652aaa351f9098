package fbut.awt;

import fbut.text.NumberFormatter;

import java.awt.AWTEvent;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

/**
 * An awt.TextField inheriting from this Class must implement two methods.
 * acceptsChar(char), which is called on every typed key, and
 * commit(), which is called when the field loses the focus.
 * The class allows only keys where acceptsChar() returns true.
 * <p>
 * The following code is typical for a commit() implementation
 * <pre>
 *   public void commit() {
 *     if(getText().length()==10) {
 *       <set object based on the text>;
 *       setText(format());
 *       markValid(true);
 *     } else {
 *       String badEntry = getText();
 *       setText("dirty");
 *       markValid(false);
 *       <handle bad entry, possibly output some error message>;
 *     }
 *   }
 * </pre>
 * <p>
 * The following code is typical for acceptsChar()
 * <pre>
 *   public boolean acceptsChar(char c) {
 *     return c>='/' && c<='_';
 *   }
 * </pre>
 * This code assumes that all ASCII non-control characters between '/' and '_'
 * are valid. Entering of other characters will result in the beep of the
 * Toolkit and no effect on the textfield.
 */

public abstract class ValidatedTextField extends TextField
  implements FocusListener
{
  protected NumberFormatter format = null;
  private   boolean editable = true;
  private   boolean ignoreKeys = false;
  private   boolean focused = false;

  public void setEditable(boolean b)
  {
    editable = b;
    super.setEditable(editable);
  }

  public boolean isFocusTraversable()
  {
    // Non-editable fields are skipped during focus traversal.
    return editable;
  }

  /**
   * Although the details of the Field (number of characters allowed) are
   * completly transparent to this class, Fields greater than 300
   * characters are very unlikely here, so we throw an Exception to
   * avoid application errors.
   */

  public ValidatedTextField(int cols)
  {
    super(cols);
    // Columns above 300 are rejected before the focus listener is registered.
    if(cols>300)
      throw new IllegalArgumentException("Cols to big("+cols
					 +"). Probably an error!");
    addFocusListener(this);
    // Key events must be enabled for processKeyEvent to see them when no KeyListener is attached.
    enableEvents(AWTEvent.KEY_EVENT_MASK);
  }

  public abstract void commit();
  public abstract boolean acceptsChar(char c);

  public void focusGained(FocusEvent e)
  {
    focused = true;
  }

  public void focusLost(FocusEvent e)
  {
    // commit runs on every focus loss, including when another window takes the focus.
    commit();
  }

  public void processKeyEvent(KeyEvent e) {
    if(e.getID()==KeyEvent.KEY_TYPED) {
      if(!acceptsChar(e.getKeyChar())) {
	// A rejected key is consumed, so the text stays unchanged. Characters below 32, such as
	// backspace, are dropped without a beep.
	e.consume();
	if(e.getKeyChar()>=32)
	  Toolkit.getDefaultToolkit().beep();
	return;
      } else if((false)&focused) {
	setText("");
	focused = false;
      }
    }
    // Arrow and function keys clear the focused flag.
    if(e.isActionKey())
      focused = false; // Action-Keys never trigger a cleanup

    super.processKeyEvent(e);
  }
}
