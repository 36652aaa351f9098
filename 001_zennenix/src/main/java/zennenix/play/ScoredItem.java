package zennenix.play;

/**
 * An item with a score, ordered by descending score.
 */
final class ScoredItem implements Comparable{
    double score;
    String name;
    String description;

    ScoredItem(RollDistributionDialog window) {
    }

    /**
     * uses the doubles of this instance and the passed instance to calculate
     * the natural odering (order by descending doubles)
     *
     * @param  o  the ScoredItem to compare to
     * @return    see Comparable.compareTo
     */
     public final int compareTo(Object o) {
        // Comparing with any other type throws instead of returning an ordering.
        if (! (o instanceof ScoredItem)) {
            throw new IllegalArgumentException("not a DME but a " +
                                               o.getClass().getName());
        }
        // Higher score sorts first, e.g. 5.0 against 3.0 gives -1; equal scores give 0.
        double diff = score - ((ScoredItem) o).score;
        if (diff < 0) {
            return 1;
        } else if (diff > 0) {
            return -1;
        }
        return 0;
    }
}
