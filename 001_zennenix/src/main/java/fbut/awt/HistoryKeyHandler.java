/*
 * Steps through the owner's history on the Up and Down keys, replacing the field text with the
 * stored entry.
 */
package fbut.awt;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class HistoryKeyHandler extends KeyAdapter
{
  private HistoryTextField owner;

  HistoryKeyHandler(HistoryTextField owner)
  {
    super();
    this.owner = owner;
  }

  public final void keyPressed(KeyEvent e)
  {
    int idx = -1;
    
    if (e.getKeyCode()==KeyEvent.VK_UP)
      {
	// Up shows the entry at the cursor, then advances the cursor, wrapping it to 0 at
	// historyCount.
	idx = owner.historyCursor++;
	if (owner.historyCursor>=owner.historyCount)
	  owner.historyCursor=0;
      }
    if (e.getKeyCode()==KeyEvent.VK_DOWN)
      {
	idx = owner.historyCursor--;
	if (owner.historyCursor<=0)
	  owner.historyCursor=owner.historyCount-1;
      }

    // the history may still be empty
    if (idx!=-1 && idx<owner.historyCount)
      owner.setText((String)(owner.history.elementAt(idx)));
  }
}
