/*
 * Runnable that opens the dice-selection dialog over the frame that holds the board canvas. run
 * looks up the BoardView singleton, finds the JFrame enclosing its canvas, then builds a
 * DiceRollDialog with the stored mode and Roll and shows it. The dialog is modal, so show blocks
 * until it closes, and by then the Roll holds whatever the dialog wrote into it.
 */
package zennenix.play;

import zennenix.Roll;
import zennenix.gboard.BoardView;

import fbut.awt.ScreenUtils;

import javax.swing.JFrame;

final class DiceDialogTask implements Runnable {
    private int mode;
    private Roll roll;
    
    DiceDialogTask(DiceMan diceMan, int mode, Roll roll) {
        this.mode = mode;
        this.roll = roll;
    }
    
    public final void run() {
        final BoardView boardView = BoardView.getInstance();
        JFrame parentFrame = ScreenUtils.getJFrameAncestor(boardView.canvas);
        
        DiceRollDialog rolldlg = new DiceRollDialog(parentFrame, mode, roll);
        rolldlg.show();
    }
}
