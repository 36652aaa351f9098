package zennenix.bebop;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Picks up the ActionEvents from our combo boxes, waits a few moments
 * (100 ms) and then requests the focus for the source component
 */
final class FocusDelayListener implements ActionListener {
    /* number of miliseconds to wait before requesting focus */
    private static final int DELAY = 100;

    public FocusDelayListener(BebopDialog pad, String name) {
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // A one-shot timer delays the focus request by DELAY ms so that it runs after the combo
        // box has finished handling the event.
        Timer temp = new Timer(DELAY, new FocusRequestListener(this, e));
        temp.setRepeats(false);
        temp.start();
    }
}
