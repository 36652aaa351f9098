package fbut.numeric;

/**
 * seeded random sequence generator based on the multiplier random with a
 * multiplier of 6, shifted by one
 * 
 * 
 */
public final class SeededGenerator extends MultiplierRandom implements SequenceSource,Seedable {
	private static int seedCounter = 0;
	
	public SeededGenerator(int seed) {
		// The parent constructor may already seed from the clock when seed is 0; the field is set
		// afterwards so getSeed reports the value passed in.
		super(6,seed);
		this.seed = seed;
	}

	private int seed;

	/**
	 * uses as seed the current system time and an internal counter
	 * 
	 */
	public SeededGenerator() {
		this(0);
		// The counter keeps instances created within the same millisecond from getting the same
		// seed.
		this.setSeed((int) System.currentTimeMillis() + ++seedCounter);
	}

	private int callCount;

	public final int nextInt() {
		this.callCount++;
		// Shifts the range 0..5 of the parent to 1..6.
		return super.nextInt() + 1;
	}

	public final int next() {
		return nextInt();
	}

	public final int getCallCount() {
		return callCount;
	}

	public final int getSeed() {
		return seed;
	}

	public final void setSeed(int seed) {
		super.setSeed(seed);
		this.seed = seed;
	}

	public final String getCode() {
		return "LC";
	}

}
