package zennenix;

/**
 * Invalidates results when data is changed 
 */
final class DoublingInputController implements fbut.swing.FieldListener {
    private DoublingStrategyDialog owner = null;

    DoublingInputController(DoublingStrategyDialog owner) {
        this.owner = owner;
    }

    @Override
    public final boolean fieldChanged(fbut.swing.FilterTextField f) {
        // Any edit clears the results. Only edits to the two single-win probabilities switch
        // automatic balancing back on.
        owner.clearResults();
        if (f == owner.greenSingleProb || f == owner.redSingleProb) {
            /* Balancing soll nur bei einer Änderung der Wahrscheinlichkeiten automatisch 
             * gemacht werden */ 
            owner.balancingEnabled = true; 
        }
        return (true);
    }
}
