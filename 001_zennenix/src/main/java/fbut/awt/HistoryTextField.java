package fbut.awt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JTextField;

/**
 * A text field which puts up to 25 entered lines in a History and allows
 * the user to get back with the Up/Down Keys.
 * <p>
 * When the user enters a String which is already in the History, it is
 * not added again.
 */

public final class HistoryTextField extends JTextField
  implements ActionListener
{
  /**
   * Holds at most 25 distinct trimmed entries; historyCount is its size.
   */
  Vector         history;
  private Vector listeners;
  int            historyCursor;
  int            historyCount;
  private int    historyNext;

  public HistoryTextField()
  {
    super();
    history = new Vector();
    listeners = new Vector();
    install();
  }

  public HistoryTextField(int columns)
  {
    super(40);
    history = new Vector();
    listeners = new Vector();
    install();
  }

  /**
   * This method notifies the listeners and puts the text of the current
   * Field into the History
   */

  public final void actionPerformed(ActionEvent e)
  {
    ActionListener l;

    // Fire ActionEvent to all Listeners
    for (int i=0;i<listeners.size();i++)
      {
	l = (ActionListener) (listeners.get(i));
	l.actionPerformed(e);
      }

    // Listeners run first and still see the entered text; the field is cleared only afterwards.
    String newItem = getText().trim();
    setText("");
    for(int i=0;i<historyCount;i++)
      {
	if (newItem.equals((String)history.elementAt(i)))
	  return;
      }
    if (historyCount<25)
      {
	historyCount++;
	history.addElement(newItem);
      }
    else
      {
	// Once full, slots are replaced round-robin: historyNext runs from 0 to 24, then wraps to 0.
	history.setElementAt(newItem,historyNext++);
	if (historyNext==historyCount)
	  historyNext=0;
      }
  }

  private void install()
  {
    addKeyListener(new HistoryKeyHandler(this));
    // Registered through super so that Enter reaches actionPerformed. The overrides below keep
    // outside listeners in a separate list, and a duplicate is notified once.
    super.addActionListener(this);
  }

  public final synchronized void addActionListener(ActionListener l)
  {
    if(!(listeners.contains(l)))
      listeners.add(l);
  }

  public final synchronized void removeActionListener(ActionListener l)
  {
    listeners.remove(l);
  }
}
