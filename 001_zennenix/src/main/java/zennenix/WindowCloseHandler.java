package zennenix;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseHandler extends WindowAdapter {
    private ReplayDialog owner;
    
    WindowCloseHandler(final ReplayDialog owner) {
	super();
	this.owner = owner;
    }

    /**
     * Invoked when a window is in the process of being closed.
     * The close operation can be overridden at this point.
     */
    public final void windowClosing(final WindowEvent we) { 
	// Passes false to finish on every window close request.
	owner.finish(false);
    }
}
