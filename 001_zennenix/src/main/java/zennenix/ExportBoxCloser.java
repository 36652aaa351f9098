/*
 * Ends an ExportMatchBox through finish(false) when its window is closed, the same exit Cancel
 * takes.
 */
package zennenix;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ExportBoxCloser extends WindowAdapter {
  private ExportMatchBox exportBox;

  ExportBoxCloser(ExportMatchBox box) {
    exportBox = box;
  }

  public final void windowClosing(WindowEvent e) {
    exportBox.finish(false);
  }
}
