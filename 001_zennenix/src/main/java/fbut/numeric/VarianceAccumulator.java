package fbut.numeric;

import org.slf4j.LoggerFactory;

public final class VarianceAccumulator {
	static {
		LoggerFactory.getLogger("VarianceAccu");
	}

	public double sum;
	
	public double sumSquares;
	
	public int count;

	/**
	 * Adds the given value count times.
	 * 
	 * @param value
	 * @param count
	 */
	public final void add(double value, int count) {
		this.count += count;
		// Case 2 falls through into case 1 on purpose, adding the value twice without multiplying.
		// Count 0 adds nothing.
		switch (count) {
		case 2:
			this.sum += value;
			this.sumSquares += value * value;
		case 1:
			this.sum += value;
			this.sumSquares += value * value;
			return;
		default:
			this.sum += value * count;
			this.sumSquares += value * value * count;
			return;
		}
	}

	/**
	 * The variance of the values added, each weighted by its count: the mean of the squares less
	 * the square of the mean. Round-off can make it slightly negative; 0 with nothing added.
	 * 
	 * @return variance
	 */
	public final double variance() {
		if (count == 0) {
			return 0.0;
		}
		double mean = sum / count;
		return sumSquares / count - mean * mean;
	}
}
