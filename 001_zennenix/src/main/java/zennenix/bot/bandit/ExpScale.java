package zennenix.bot.bandit;

import fbut.math.AbstractActivation;

/**
 * Exponential activation: exp(input), with the coefficients
 * taken as exp(a) and exp(b).
 */
public final class ExpScale extends AbstractActivation {

	/**
	 * The coefficients are computed once here from the a and b the base class holds after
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

	protected final double function(double input) {
		return Math.exp(input);
	}

	protected final double coefficientA() {
		return expA;
	}

	protected final double coefficientB() {
		return expB;
	}

	private void initExp() {
		// Caches exp(a) and exp(b) so coefficientA/B need no exp call per use.
		expA = Math.exp(a);
		expB = Math.exp(b);
	}

	private double expA;
	private double expB;
}
