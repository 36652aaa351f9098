package zennenix.play;

/**
 * Simple pair of int values.
 */
final class IntPair {

    /**
     * Only sets the two fields; i1 holds a and i2 holds b.
     */
    public IntPair(int a, int b) {
        i2 = b;
        i1 = a;
    }
    int i2;
    int i1;
}
