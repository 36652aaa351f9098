package zennenix.gboard;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * listens for dialog close events of SelectColorsetDialog.
 */
final class DialogCloseListener extends WindowAdapter {
  private SelectColorSetDialog dialog;

  /**
   * create a new DialogCloseListener to the associated dialog.
   *
   * @param dialog the associated dialog
   */
  DialogCloseListener(SelectColorSetDialog dialog) {
    super();
    this.dialog = dialog;
  }

  /**
   * @see java.awt.event.WindowListener#windowClosing(java.awt.event.WindowEvent)
   */
  public final void windowClosing(WindowEvent e) {
    dialog.finish(false);
  }
}
