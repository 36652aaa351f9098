package fbut.numeric;

/**
 * <p>
 * Linear congruential generator returns the next state and the normed double
 * representation &#8712; [0,1]
 * </p>
 * <p>
 * State and multiplier are unsigned integers.
 * </p>
 * 
 * 
 */
public class LcgRandom {
    private static int seedCounter = 0;
    // current state
    private long state;

    /**
     * initializes the implementation with the required properties
     * 
     */
    public LcgRandom() {
        this(0);
    }

    /**
     * initializes the implementation with the required properties and a custom
     * seed
     * 
     * @param seed
     */
    public LcgRandom(int seed) {
        // A seed of 0 means "seed from the clock"; the counter separates instances created within
        // the same millisecond.
        if (seed == 0) {
            // initialize with system time
            this.setSeed((int) System.currentTimeMillis() + ++seedCounter);
        } else {
            setSeed(seed);
        }
    }

    /**
     * sets the seed to the given value
     * 
     * @param seed
     */
    public void setSeed(int seed) {
        // the state is always odd
        state = (2L * seed) | 1L;
    }

    /**
     * generates the next random using the LCG formula: state = state * A mod
     * 2^32 and returns double(state) / 0xFFFFFFFF
     * 
     * @return next random as normed double
     */
    public final double nextDouble() {
        final long r = (state = state * 663608941L & 0xFFFFFFFFL);
        // Dividing by 2^32 - 1 lets the largest state map to exactly 1.0.
        return r / 4.294967295E9;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return "seed:" + state;
    }
}
