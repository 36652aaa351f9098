/*
 * A Runnable that puts one of the owner's dice selectors back to entry 0: index 0 resets the red
 * one, any other index the green one.
 */
package zennenix;

final class DiceResetTask implements Runnable {
    private int index;
    private BoardDialog owner;
    
    DiceResetTask(final BoardDialog owner, final int index) {
	this.owner = owner;
	this.index = index;
    }
    
    public final void run() {
	// byMouse is false only while the selection changes and is then set true again.
	owner.byMouse = false;
	
	if (index == 0) {
	    owner.diceRed.setSelectedIndex(0);
	} else {
	    owner.diceGreen.setSelectedIndex(0);
	}
	
	owner.byMouse = true;
    }
}
