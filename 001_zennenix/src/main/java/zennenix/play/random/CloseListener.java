package zennenix.play.random;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** listens to close events and calls coresponding methods of the RandomTestBox to handle the close.
 */
final class CloseListener extends WindowAdapter {
  /** The owner that has to handle the close. */
  private RandomTestBox owner;

  /** creates this instance as listener for close events and tells the settings dialog how to react.
   * 
   * @param settingsDialog
   *          The dialog to close if a close event was fired */
  CloseListener(RandomTestBox settingsDialog) {
    owner = settingsDialog;
  }

  /* (non-Javadoc)
   * 
   * @see java.awt.event.WindowAdapter#windowClosing(java.awt.event.WindowEvent) */
  @Override
  public final void windowClosing(WindowEvent event) {
    // Closing the window cancels the dialog: no setting is applied or saved.
    owner.finish(false);
  }
}
