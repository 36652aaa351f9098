package zennenix.play;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Recomputes the post-Crawford controls whenever one of the number fields loses focus.
 */
final class MatchFocusListener implements FocusListener {
    /**
     * da der Listener diese Klasse benutzt, ist ein Backpointer notwendig
     */
    private NewMatchDialog owner;

    /**
     * der Backpointer wird gesetzt.
     *
     * @param aOwner der Besitzer, von dem benachrichtigt wird
     */
    MatchFocusListener(NewMatchDialog aOwner) {
        owner = aOwner;
    }

    // Diese Methode wird vom System aufgerufen
    public final void focusGained(FocusEvent e) {
    }

    // Diese Methode wird vom System aufgerufen
    public final void focusLost(FocusEvent e) {
        // Runs after every edit of length or score, so the box state follows the values typed.
        owner.updateControls();
    }
}
