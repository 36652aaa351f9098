/*
 * Lets the user choose dice by typing digits in the dice dialog. Keys 1 to 6 alternate between the
 * green and the red die, selecting the matching shared radio button and writing the value directly
 * into the dialog's selectedRoll.
 */
package zennenix.play;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class DiceKeyListener extends KeyAdapter {
    
    /**
     * Starts on green, so the first digit sets green, the next sets red, and so on; keys outside 1
     * to 6 leave the turn unchanged.
     */
    private boolean greenTurn = true;
    private DiceRollDialog dialog;
    
    DiceKeyListener(DiceRollDialog diceRollDialog) {
        super();
        this.dialog = diceRollDialog;
    }
    
    public final void keyTyped(KeyEvent e) {
        System.out.println("keyTyped    isGreen:" + greenTurn + "  src:" + System.identityHashCode(e.getSource()) + "  e:" + e);
        if (e.getKeyChar() >= '1' && e.getKeyChar() <= '6') {
            // Zero-based button index, while the value stored below is one-based: typing '4' gives
            // n = 3 and a die value of 4.
            final int n = e.getKeyChar() - '1';
            if (greenTurn) {
                DiceRollDialog.greenButtons[n].setSelected(true);
                dialog.selectedRoll.green = e.getKeyChar() - '0';
                
            } else {
                DiceRollDialog.redButtons[n].setSelected(true);
                dialog.selectedRoll.red = e.getKeyChar() - '0';
            }
            greenTurn = !greenTurn;
        }
    }
}
