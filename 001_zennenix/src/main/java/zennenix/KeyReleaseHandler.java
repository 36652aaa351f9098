/*
 * Forwards every key release to the owner's handleKey(), then consumes the event.
 */
package zennenix;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class KeyReleaseHandler extends KeyAdapter {
    
    private ReplayDialog owner;
    
    KeyReleaseHandler(final ReplayDialog owner) {
	super();
	this.owner = owner;
    }
    
    public final void keyReleased(final KeyEvent e) {
	owner.handleKey(e);
	e.consume();
    }
}
