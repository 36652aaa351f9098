package zennenix.play;

import zennenix.Roll;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * FIFO queue of rolls; get() blocks until a roll is available.
 */
public final class RollQueue {

    private static Logger log = LoggerFactory.getLogger("RollQueue");

    // Methods
    // -------
    /**
     * Appends a roll and wakes up waiting readers.
     * @param r roll
     */
    public synchronized final void append2 (Roll r) {
        log.info ("RollQueue:append");
        rolls.add(r);
        notifyAll();
    }
    /**
     * Method get
     */
    public synchronized final Roll get () {
        try {
            log.info ("RollQueue:get" + rolls.size());
            // Loops because notifyAll wakes every reader and another one may have taken the roll
            // first.
            while (rolls.size() == 0) {
                wait ();
                log.info ("wait for roll");
            }
            Roll r = (Roll) rolls.get(0);
            rolls.remove(0);
            return r;
        } catch (InterruptedException e) {
            log.error ("wfr:" + e);
        }
        // Reached only on interruption; callers must handle a null roll.
        return null;
    }

    /** return size of RollQueue */
    public final int size() {
        // Not synchronized, so the value may already be stale when read.
        return rolls.size();
    }

    // Fields
    // ------
    private List rolls = new ArrayList (4);
}
