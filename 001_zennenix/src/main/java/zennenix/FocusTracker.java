package zennenix;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Keeps owner.focusLost in step with the focus events of the watched component.
 */
final class FocusTracker implements FocusListener {
    private MainFrame owner;
    
    FocusTracker(final MainFrame owner) {
	this.owner = owner;
    }
    
    public final void focusGained(final FocusEvent e) {
	owner.focusLost = false;
    }

    public final void focusLost(final FocusEvent e) {
	owner.focusLost = true;
    }
}
