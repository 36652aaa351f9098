package fbut.numeric;

/**
 * offers methods for accessing reproducable random sequences
 * 
 * 
 */
public interface SequenceSource {
	/**
	 * gets the descriptive code for this generator
	 * 
	 * @return code
	 */
	public String getCode();

	/**
	 * gets the next int in the sequence
	 * 
	 * @return next random value
	 */
	public int next();

	/**
	 * gets the number of times next() was called
	 * 
	 * @return next called count
	 */
	public int getCallCount();

	/**
	 * gets the seed used for initialization
	 * 
	 * @return seed
	 */
	public int getSeed();

}
