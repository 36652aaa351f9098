package fbut.numeric;

/**
 * offers features for setting a seed on random number/sequence generators
 * 
 * 
 */
public interface Seedable {
	/**
	 * sets a new seed on the implementing instance
	 * 
	 * @param seed
	 */
	public void setSeed(int seed);
}
