package zennenix.bot.tachiai;

/**
 * Variant of the TachiAI_f player, created with a size of 80.
 *
 */
public class TachiAI3_f extends TachiAI_f {

    private TachiAI3_f(String name, int size) {
        // The size argument is ignored and 80 is always passed on.
        super(name, 80);
        
    }
    public TachiAI3_f(String name) {
        this(name, 80);
    }

    @Override
    public final int getSize() {
        return size;
    }

    @Override
    public final Evaluator copy() {
        // The copy is built from the name, so it reloads through the same 80-sized path.
        return new TachiAI3_f(this.name);
    }

}
