package fbut.util;

/**
 * Node of the linked list of the LruCache.
 */
final class CacheNode {
	/** The value, that is stored in the Cache. */
	Object value;
	
	/** The key, that is stored together with the value in the Cache. */
	Object key;
	/** The previous link in a linked list. */
	CacheNode prev;
	/** The next link in a linked list. */
	CacheNode next;
	
	/**
	 * Instantiates a new cache node.
	 */
	CacheNode(LruCache cache) {
		
	}
}
