package fbut.numeric;

/**
 * Fast access to some mathematical functions via simple primitive lookup-tables.
 * 
 */
public final class FastMath {
    /**
     * Creating the instance forces the shared static table to be built before lookup reads it.
     */
    private static LookupTable table = new LookupTable();

    /**
     * Branch free algorithm to compute the absolute value of a number.
     * 
     * @param i
     * @return absolute value
     */
    public static int abs(int i) {
        return (i + (i >> 31)) ^ (i >> 31);
    }

    /**
     * Extracts the sign from a number and returns -1 for negative and 1 for
     * positive numbers and 0 for zero. Branch free.
     * 
     * @param i
     * @return sign
     */
    public static int sign(int i) {
        // -i >>> 31 is 1 for positive i, and i >> 31 is -1 for negative i; or-ing them gives 1, -1
        // or 0.
        return (-i >>> 31) | (i >> 31);
    }

    /**
     * Obtains the interpolated value of the lookup table for the given value.
     * Values outside of [-5, 5] return the value at the respective bound.
     * 
     * @param x
     * @return interpolated value for the given number
     */
    public static final double lookup(double x) {
        final LookupTable t = table;
        final double xx = x;
        if (x < -5.0) {
            return LookupTable.ys[0];
        } else if (xx >= 5.0) {
            return LookupTable.ys[1000];
        } else {
            // For x = 0.004 the index is (5.004 * 100) truncated to 500, the segment starting at
            // 0.0.
            final int index = (int) ((xx - -5.0) * LookupTable.invStep);
            return LookupTable.intercepts[index] + xx
                    * LookupTable.slopes[index];
        }
    }
}
