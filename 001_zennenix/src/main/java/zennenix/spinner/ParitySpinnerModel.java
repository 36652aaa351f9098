package zennenix.spinner;

import java.io.Serializable;

import javax.swing.SpinnerNumberModel;

/**
 * <code>SpinnerModel</code> for values 0..31 that steps by two; an even value steps to the neighbouring odd one
 */
public final class ParitySpinnerModel extends SpinnerNumberModel implements Serializable {
    private int value;
    private int minimum;
    private int maximum;
    private int step;

    /**
     * Default constructor
     */
	public ParitySpinnerModel() {
        this(0);
    }

    /**
     * Constructor with one parameter, the model always starts at 0
     * @param i not used
     */
    private ParitySpinnerModel(int i) {
        this(0, 31);
    }

    /**
     * Constructor with two parameter.
     * The maximum is always 31, the given one is ignored
     * @param i initial value [0, 31]
     * @param max not used
     */
    private ParitySpinnerModel(int i, int max) {
        if ((i < 0) || (i > 31)) {
            throw new IllegalArgumentException("value out of range (0..max) but is " + i);
        } else {
            value = i;
            this.minimum = 0;
            this.maximum = 31;
            step = 2;
        }
    }

    @Override
    public final Comparable getMinimum() {
        return new Integer(minimum);
    }

    @Override
    public final Comparable getMaximum() {
        return new Integer(maximum);
    }

    @Override
    public final Number getStepSize() {
        return step;
    }

    /**
     * Clamping comes before the parity rule, so 30 upward yields 31 and 1 downward yields 0.
     * Otherwise an even value moves by one (4 gives 5 or 3) and an odd value moves by two (5 gives
     * 7 or 3).
     */
    private Number advance(int direction) {
        int nxt = value + direction * step;
        if (maximum < nxt)
            return maximum;
        if (nxt < 0)
            return 0;
        boolean isEven = ((value & 1) == 0);
        if (isEven)
            nxt = value + ((direction > 0) ? 1 : -1);	// to make sure, we take the next or the last odd number
        return nxt;
    }

    @Override
    public final Object getNextValue() {
        return (Object)advance(1);
    }

    @Override
    public final Object getPreviousValue() {
        return (Object)advance(-1);
    }

    @Override
    public final Number getNumber() {
        return new Integer(value);
    }

    @Override
    public final Object getValue() {
        return new Integer(value);
    }

    /**
     * Any Number is accepted and truncated to int, so 3.9 becomes 3. Listeners fire only when the
     * value actually changes.
     */
    @Override
    public final void setValue(Object n) {
        if ((n != null) && (n instanceof Number)) {
            int newVal = ((Number)n).intValue();
            if (newVal != value) {
                value = newVal;
                fireStateChanged();
            }
        } else {
            throw new IllegalArgumentException("illegal value");
        }
    }
}
