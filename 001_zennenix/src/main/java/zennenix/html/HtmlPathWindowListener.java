/*
 * Closing the dialog from the title bar counts as Cancel: it is hidden and disposed, and nothing
 * is saved.
 */
package zennenix.html;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class HtmlPathWindowListener extends WindowAdapter {

  private HtmlPathDialog dialog;

  HtmlPathWindowListener(HtmlPathDialog d) {
      super();
      dialog = d;
  }

  public final void windowClosing(WindowEvent ev) {
      dialog.finish(false);
  }
}
