/*
 * Window adapter registered on the dice dialog, with an empty windowClosing handler, so closing
 * triggers nothing here.
 */
package zennenix.play;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogCloseListener3 extends WindowAdapter {
    DialogCloseListener3(DiceRollDialog diceRollDialog) {}
    
    public final void windowClosing(WindowEvent e) {}
}
