package zennenix.play.tutor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Finishes the tutor warning dialog when its window is closed.
 *
 */
final class TutorWarningCloseListener
  extends WindowAdapter {
  //~ Instance fields --------------------------------------------------------- ------------------------------------------

  /** The parent dialog. */
  private TutorWarningBox dialog;
  //~ Constructors ------------------------------------------------------------ ------------------------------------------

  /**
   * Creates a new TutorWarningCloseListener object.
   *
   * @param dialog tutor warning dialog
   */
  TutorWarningCloseListener(TutorWarningBox dialog) {
    super();
    this.dialog = dialog;
  }
  //~ Methods ----------------------------------------------------------------- ------------------------------------------

  /**
   * Finishes the dialog.
   *
   * @param evt Ignored
   */
  public void windowClosing(WindowEvent evt) {
    // Closing the window leaves result unset, so it stays null.
    dialog.finish(false);
  }
}
