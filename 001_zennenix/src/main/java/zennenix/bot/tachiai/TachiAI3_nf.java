package zennenix.bot.tachiai;

/**
 * Variant of the TachiAI_nf player, created with a size of 80.
 *
 */
public class TachiAI3_nf extends TachiAI_nf {

    private TachiAI3_nf(String name, int size) {
        // The size argument is ignored and 80 is always passed on.
        super(name, 80);
        
    }
    public TachiAI3_nf(String name) {
        this(name, 80);
    }

    @Override
    public final int getSize() {
        return size;
    }

    @Override
    public final Evaluator copy() {
        // The copy is built from the name, so it reloads through the same 80-sized path.
        return new TachiAI3_nf(this.name);
    }

}
