/*
 * A Runnable that sets one selector to entry 1, crosswise: index 0 changes the green selector and
 * any other index the red one.
 */
package zennenix;

final class DiceSelectTask implements Runnable {
    private int index;
    private BoardDialog owner;
    
    DiceSelectTask(final BoardDialog owner, final int index) {
	this.owner = owner;
	this.index = index;
    }
    
    public final void run() {
	// Code that reads byMouse during the change sees false; the flag is true again afterwards.
	owner.byMouse = false;
	
	if (index == 0) {
	    owner.diceGreen.setSelectedIndex(1);
	} else {
	    owner.diceRed.setSelectedIndex(1);
	}
	
	owner.byMouse = true;
    }
}
