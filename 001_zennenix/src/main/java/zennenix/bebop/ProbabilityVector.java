package zennenix.bebop;

/**
 * Vector of probabilities yx[i]=P[x=i], where x is the score of a player (or
 * his opponent). It can be set up with an initial value, which then can be
 * transformed into intermediate values. This class contains a few methods for
 * doing that.
 */
public final class ProbabilityVector {
    /** number of entries */
    int size;

    /** probability vector */
    float[] probabilities;

    /**
     * Constructor
     *
     * @param size
     *            number of entries (see the this.size variable for more
     *            information).
     */
    ProbabilityVector(int size) {
        this.size = size;
        this.probabilities = new float[size];
    }

    /**
     * String representation: list of values
     */
    @Override
    public final String toString() {
        StringBuffer s = new StringBuffer();

        for (int i = 0; i < this.size; i++) {
            s.append(probabilities[i]).append(' ');
        }

        return s.toString();
    }

    /**
     * Set all probalities to zero
     */
    final void clear() {
        int i;

        for (i = 0; i < this.size; i++) {
            this.probabilities[i] = 0.0f;
        }
    }

    /**
     * Copy probailities from another probability vector
     */
    final void copyFrom(ProbabilityVector p) {
        int i;
        for (i = 0; i < this.size; i++) {
            this.probabilities[i] = p.probabilities[i];
        }
    }

    /**
     * Adds the shifted source vector, weighted by f, to this vector
     *
     * @param p
     *            the source vector
     * @param cube
     *            the shift; 0 shifts up by one entry and adds the remaining
     *            probability to the first entry
     * @param f
     *            the weight
     *
     * @return f times the remaining probability (0 if cube is 0)
     */
    final float addShifted(ProbabilityVector p, int cube, float f) {
        int i;
        float sum = 1.0f;
        if (cube == 0) {
            // When cube is 0, each entry moves up by one index. The last entry is added without
            // moving, and the mass that p does not cover goes to entry 0.
            for (i = 0; i < this.size - 1; i++) {
                this.probabilities[i + 1] += f * p.probabilities[i];
                sum -= p.probabilities[i];
            }
            // After the loop i equals size - 1, so the last entry of p accumulates at the top
            // index.
            this.probabilities[i] += f * p.probabilities[i];
            sum -= p.probabilities[i];
            this.probabilities[0] += f * sum;
            return 0.0f;
        } else {
            // Entry i moves down by cube - 1. Entries below cube - 1 are dropped and their mass,
            // plus any mass p does not cover, comes back as the result. Example: size 4, cube 2
            // maps p[1..3] to this[0..2].
            for (i = cube - 1; i < this.size; i++) {
                // For cube 0 or 1 nothing is dropped. A negative cube would index out of range.
                this.probabilities[i + 1 - cube] += f * p.probabilities[i];
                sum -= p.probabilities[i];
            }
            return f * sum;
        }
    }

    /**
     * Calculates a combined probability of this and the other vector
     *
     * @param other
     *            the other probability vector
     * @param k
     *            the starting point
     *
     * @return the combined probability starting at k
     */
    public final float probabilityAtLeast(ProbabilityVector other, int k) {
        float thisSum = 1.0f, result;
        int l1, l2;

        // thisSum is the probability mass not stored in this vector (1 minus the total).
        for (l1 = 0; l1 < this.size; l1++) {
            thisSum -= this.probabilities[l1];
        }
        if (k > 0) {
            result = 0.0f;
            /* other >= k - x and x!=0 */
            for (l1 = k - 1; l1 < this.size; l1++) {
                result += thisSum * other.probabilities[l1];
            }
        } else {
            /* k <= 0: this >= l-k is always true */
            result = thisSum;
        }
        /* this >= l -k */
        for (l1 = 0; (k + l1) < 0; l1++) {
            result += this.probabilities[l1];
        }
        for (; l1 < this.size; l1++) {
            // Remaining pairs count when the other index is at least k + l1. Example: k=1, l1=0
            // sums other[1..size-1].
            for (l2 = (k + l1); l2 < this.size; l2++) {
                result += this.probabilities[l1] * other.probabilities[l2];
            }
        }
        return result;
    }
}
