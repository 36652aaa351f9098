/*
 * Window-close handler that sends a closing BuildDatabaseDialog through finish(false), the same
 * path as its Close button.
 */
package zennenix.bebop;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener extends WindowAdapter {
   private BuildDatabaseDialog dialog;

   WindowCloseListener (BuildDatabaseDialog dialog) {
      super();
      this.dialog = dialog;
   }

   @Override
   final public void windowClosing (WindowEvent e) {
      dialog.finish (false);
   }

}
