package fbut.neuralnet;

import fbut.numeric.AbstractActivation;

/**
 * Sigmoid activation ( 1 / ( 1 + e^(-x) ) ) based on a discrete function.
 */
public class DiscreteSigmoidActivation extends AbstractActivation implements ActivationFunction {

	/**
	 * Uses the AbstractActivation default table settings.
	 */
	public DiscreteSigmoidActivation() {
		super();
	}

	/**
	 * Construct sigmoid function object with ( 1 / ( 1 + e^(-x) ) ) for the given step size and number of table entries.
	 * 
	 * @param stepSize
	 *            The step size in x values.
	 * @param tableEntries
	 *            The number of entries in the table.
	 */
	private DiscreteSigmoidActivation(final double stepSize, final int tableEntries) {
		// The table is built by AbstractActivation from evaluate() over these settings; the grid of
		// tableEntries points spaced stepSize apart spans -absBound..absBound.
		super(stepSize * (tableEntries - 1) / 2.0, tableEntries);
	}

	/**
	 * Constructor with string arguments.
	 * 
	 * @param stepSizeStr
	 * @param tableEntriesStr
	 */
	public DiscreteSigmoidActivation(final String stepSizeStr, final String tableEntriesStr) {
		// Throws NumberFormatException for text that is not a number.
		this(Double.parseDouble(stepSizeStr), Integer.parseInt(tableEntriesStr));
	}

	/**
	 * Compute a sigmoid function. The output ranges from 0 to 1.
	 * 
	 * @param x
	 *            The value to pass to the activation function.
	 * @return The result of the activation function.
	 */
	@Override
	public final double evaluate(final double x) {
		// Example: x = 0 gives 0.5; large negative x tends to 0, large positive x to 1.
		return 1.0 / (1.0 + Math.exp((-x)));
	}

	/**
	 * @return the lowest output value
	 */
	@Override
	public final double evaluateLower() {
		// Bounds of the sigmoid, matching the 0..1 range of evaluate.
		return 0.0F;
	}

	/**
	 * @return the highest output value
	 */
	@Override
	public final double evaluateUpper() {
		return 1.0F;
	}
}
