/*
 * Turns closing a concede dialog's window into finish(false), leaving its choice at whatever it
 * held.
 */
package zennenix.play;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogCloseListener2 extends WindowAdapter
{
  private ConcedeDialog dialog;
  
  DialogCloseListener2(ConcedeDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public final void windowClosing(WindowEvent e)
  {
    dialog.finish(false);
  }
}
