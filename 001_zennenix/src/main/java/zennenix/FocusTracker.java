package zennenix;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Freezes the comments of the owner while the watched component has the focus.
 */
final class FocusTracker implements FocusListener {
    private ReplayDialog owner;
    
    FocusTracker(final ReplayDialog owner) {
	this.owner = owner;
    }
    
    public final void focusGained(final FocusEvent e) {
	owner.commentsFrozen = true;
    }

    public final void focusLost(final FocusEvent e) {
	owner.commentsFrozen = false;
    }
}
