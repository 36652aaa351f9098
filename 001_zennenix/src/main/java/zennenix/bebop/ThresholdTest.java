package zennenix.bebop;

/**
 * Interface for classes that test if e.g. error in win probability is
 * less than a certain accuracy for different equity values.
 *
 */
interface ThresholdTest {
	/**
	 * returns result of test for a certain threshold
	 *
	 * @param threshold  the threshold to test at
	 */
	public boolean accepts(double threshold);
}
