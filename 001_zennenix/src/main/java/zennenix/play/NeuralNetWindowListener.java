package zennenix.play;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Routes the window close button through finish so the position is saved as with OK.
 */
final class NeuralNetWindowListener extends WindowAdapter {
    /**
     * da der Listener diese Klasse benutzt, ist ein Backpointer notwendig
     */
    private NeuralNetDialog owner;

    /**
     * der Backpointer wird gesetzt.
     *
     * @param aOwner der Besitzer, von dem benachrichtigt wird
     */
    NeuralNetWindowListener(NeuralNetDialog aOwner) {
        this.owner = aOwner;
    }

    /**
     * @see WindowListener#windowClosing
     */
    public final void windowClosing(WindowEvent e) {
        // Closing by the window frame behaves like OK, since finish ignores its flag.
        owner.finish(false);
    }
}
