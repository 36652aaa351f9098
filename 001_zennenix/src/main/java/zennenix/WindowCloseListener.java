package zennenix;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// finishes the dialog when the user closes the window.
final class WindowCloseListener extends WindowAdapter {
    @Override
    public final void windowClosing(WindowEvent e) {
        dialog.finish(false);
    }

    WindowCloseListener(DoublingStrategyDialog d) {
    	super();
    	dialog = d;
    }
    
    private DoublingStrategyDialog dialog = null;
}
