package fbut.numeric;

import zennenix.BoardListenerImpl;

/**
 * Represents the approximated normal cumulative distribution function via
 * linear interpolation.
 */
final class LookupTable {
    private static double step;

    static double invStep;

    private static double[] xs;

	static double[] ys, slopes, intercepts;
    
	/**
	 * Create a properly initialized instance of this class.
	 */
	public LookupTable() {
		// The table is shared by all instances, so it is only built once.
		if (LookupTable.xs == null) {
			build();
		}
	}

	/**
	 * 1001 points from -5.0 in steps of 0.01 cover [-5.0, 5.0]; the arrays and FastMath.lookup
	 * both depend on these exact numbers.
	 */
	private static void build() {
	    xs = new double[1001];
	    ys = new double[1001];
	    slopes = new double[1001];
	    intercepts = new double[1001];
		step = 0.01;
		invStep = 1.0 / step;
		xs[0] = -5.0;
		ys[0] = BoardListenerImpl.normalCdf(xs[0]);
		for (int i = 1; i < 1001; i++) {
			xs[i] = -5.0 + i*step;
			ys[i] = BoardListenerImpl.normalCdf(xs[i]);
			slopes[i-1] = (ys[i] - ys[i-1])*invStep;
			intercepts[i-1] = ys[i-1] - slopes[i-1]*xs[i-1];
		}
	}
}
