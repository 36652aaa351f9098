package fbut.util;

/**
 * Factory Methods to instantiate Container2 caches
 */
public final class CacheFactory {
	
	static {
		// power of two cache sizes
		int lruCacheSizes[] = {1, 2, 4, 8, 16};
	}
	
	/**
	 * Create a Cache of a given size. The method will call 
	 * {@link #create(int, boolean)} with the parameter set to true.
	 *
	 * @param initialSize Initial size of the cache
	 * @return Container2 the created instance of a cache
	 */
	public static Container2 create(int initialSize) {
		// Both overloads build a RingBufferCache, whatever the flag.
		return create(initialSize, true);
	}
	
	/**
	 * Create a RingBufferCache of a given size.
	 *
	 * @param initialSize Initial size of the cache
	 * @param threads not used
	 * @return Factory created Container2
	 */
	public static Container2 create(int initialSize, boolean threads) {
		// A size of zero or below is passed through unchecked; zero makes every put fail on the
		// ring index.
		return new RingBufferCache(initialSize);
	}

}
