/*
 * Routes the window-close event of a MatchInfoDialog to finish(false), so closing the window acts
 * like Cancel and saves nothing.
 */
package zennenix;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogCloseListener extends WindowAdapter {

    private MatchInfoDialog dialog;
    
    DialogCloseListener(MatchInfoDialog dialog) {
      this.dialog = dialog; 
    }


    public final void windowClosing(WindowEvent e) {
       dialog.finish(false);        
    }
  }
