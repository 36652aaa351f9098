package zennenix.play.tutor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Finishes the tutor config dialog when its window is closed.
 *
 */
final class TutorConfigCloseListener
  extends WindowAdapter {
  //~ Instance fields --------------------------------------------------------- ------------------------------------------

  /** The parent dialog. */
  private TutorConfigBox dialog;

  //~ Constructors ------------------------------------------------------------ ------------------------------------------

  /**
   * Construct a close listener with a dialog.
   *
   * @param dialog tutor config dialog
   */
  TutorConfigCloseListener(TutorConfigBox dialog) {
    super();
    this.dialog = dialog;
  }
  //~ Methods ----------------------------------------------------------------- ------------------------------------------

  /**
   * Finishes the dialog without saving.
   *
   * @param evt Ignored
   */
  public void windowClosing(WindowEvent evt) {
    // Closing the window counts as cancel, so nothing is stored.
    dialog.finish(false);
  }
}
