package zennenix.bot.bandit;

import fbut.numeric.AbstractActivation;

/**
 * Exponential activation: exp(input), with the coefficients
 * taken as exp(lowerBound) and exp(upperBound).
 */
public final class ExpScale extends AbstractActivation {

	/**
	 * The coefficients are computed once here from the lower and upper bound the base class holds after
	 * construction.
	 */
	public ExpScale() {
		super();
		initExp();
	}

	/**
	 * The arguments are not used, the base class is always set up with 1 and 500.
	 * 
	 * @param init_a a
	 * @param init_b b
	 */
	public ExpScale(double init_a, int init_b) {
		super(1, 500);
		initExp();
	}

	public final double evaluate(double input) {
		return Math.exp(input);
	}

	public final double evaluateLower() {
		return expA;
	}

	public final double evaluateUpper() {
		return expB;
	}

	private void initExp() {
		// Caches exp(lowerBound) and exp(upperBound) so evaluateLower/Upper need no exp call per use.
		expA = Math.exp(lowerBound);
		expB = Math.exp(upperBound);
	}

	private double expA;
	private double expB;
}
