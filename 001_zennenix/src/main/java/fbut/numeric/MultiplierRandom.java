package fbut.numeric;

/**
 * Extends the reproducable LCG generator to return integer results with
 * configurable upper limit
 * 
 * 
 */
public class MultiplierRandom extends LcgRandom {
	private int multiplier;

	public MultiplierRandom(int n, int seed) {
		super(seed);
		this.multiplier = n;
	}

	public int nextInt() {
		// nextDouble can reach 1.0, so the result lies in 0..multiplier, and equals multiplier
		// only when the state is 0xFFFFFFFF.
		return (int) (super.nextDouble() * multiplier);
	}
}
