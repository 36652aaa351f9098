package fbut.numeric;

/**
 * 
 * Represents an activation function via linear interpolation on a lookup table
 * 
 * 
 */
public abstract class AbstractActivation {
	/**
	 * the lower bound
	 */
	public double lowerBound = -10.0;

	/**
	 * the upper bound
	 */
	public double upperBound = 10.0;

	private int gridSize = 1001;

	private double step, invStep;

	private double[] xs, ys, slopes, intercepts;

	/**
	 * <p>
	 * Initialize with default lower bound -10.0, default upper bound 10.0, and
	 * default resolution of 1001 entries.
	 * </p>
	 */
	public AbstractActivation() {
		// build calls the abstract evaluate, so subclass fields are not yet initialized at that
		// point; evaluate must not depend on them.
		build();
	}

	/**
	 * <p>
	 * Initialize with custom lower bound "-absBound", custom upper bound
	 * "+absBound", and custom resolution gridSize.
	 * </p>
	 * This allows trading of table size versus accuracy.
	 * 
	 * @param absBound
	 * @param gridSize
	 */
	public AbstractActivation(double absBound, int gridSize) {
		this.lowerBound = -absBound;
		this.upperBound = absBound;
		this.gridSize = gridSize;
		build();
	}

	/**
	 * gets the value of the activation function for exactly the given x
	 * 
	 * @param x
	 * @return exact value
	 */
	public abstract double evaluate(double x);

	/**
	 * gets the value of the activation function for x = -infinity
	 * 
	 * @return result for -infinity
	 */
	public abstract double evaluateLower();

	/**
	 * gets the value of the activation function for x = +infinity
	 * 
	 * @return result for +infinity
	 */
	public abstract double evaluateUpper();

	private void build() {
		this.xs = new double[gridSize];
		this.ys = new double[gridSize];
		this.slopes = new double[gridSize];
		this.intercepts = new double[gridSize];
		// With the defaults, step is 20 / 1000 = 0.02, so xs runs from -10.0 to 10.0.
		step = (upperBound - lowerBound) / (double) (gridSize - 1);
		invStep = 1.0 / step;
		xs[0] = lowerBound;
		ys[0] = evaluate(xs[0]);
		for (int i = 1; i < gridSize; i++) {
			xs[i] = lowerBound + i * step;
			ys[i] = evaluate(xs[i]);
			// Segment i-1 stores the line y = intercepts + x * slopes through the two neighbouring
			// grid points; the last slope and intercept entries stay 0 and are never read by
			// interpolate.
			slopes[i - 1] = (ys[i] - ys[i - 1]) * invStep;
			intercepts[i - 1] = ys[i - 1] - slopes[i - 1] * xs[i - 1];
		}
	}

	/**
	 * @param x
	 *            the x from the given result range.
	 * @return the function result for the given x based on
	 *         interpolation.
	 */
	public final double interpolate(double x) {
		int index;

		/* If x is out of the table range, return the limit values */
		if ((index = (int) ((x - lowerBound) * invStep)) <= 0) {
			return evaluateLower();
		} else if (index >= gridSize - 1) {
			return evaluateUpper();
		}
		return intercepts[index] + x * slopes[index];
	}

}
