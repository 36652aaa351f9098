package zennenix.play;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The window close button acts like Cancel, leaving accepted false.
 */
final class NewMatchWindowListener extends WindowAdapter {
    /**
     * da der Listener diese Klasse benutzt, ist ein Backpointer notwendig
     */
    private NewMatchDialog owner;

    /**
     * der Backpointer wird gesetzt.
     *
     * @param aOwner der Besitzer, von dem benachrichtigt wird
     */
    NewMatchWindowListener(NewMatchDialog aOwner) {
        owner = aOwner;
    }

    /**
     * @see WindowListener#windowClosing
     */
    public final void windowClosing(WindowEvent e) {
        // false skips input checking and leaves constants unchanged.
        owner.finish(false);
    }
}
