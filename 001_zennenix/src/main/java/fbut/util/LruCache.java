package fbut.util;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.LoggerFactory;

/**
 * The standard LRU writing algorithm. The main trick is that the three most 
 * important methods, get, remove, put run in O(1) time, i.e. in constant time. 
 * This requires a hash table and a linked list. Nonetheless the cache implements
 * the interface Container2.  
 */
public final class LruCache implements Container2 {
	
	/** The maximum number of table entries. Default is 50. */
	private int capacity = 50;
	
	/**
	 * Count of live entries in the list; it is kept equal to the map size.
	 */
	private int size = 0;
	
	/**
	 * HashMap of Nodes	
	 */
	private ConcurrentHashMap map;
	
	/** head of list **/
	private CacheNode head;
	
	/** tail of list **/
	private CacheNode tail;
	
	/** Recycling of CacheNodes **/
	private CacheNode freeList;
	
	private int hits;
	
	/** request count */
	private int requests;
	
	static {
		// The logger is created and dropped; nothing in this class logs.
		LoggerFactory.getLogger("Cache");
	}
	
	/**
	 * Instantiates a new lru cache with a default size of 50 elements.
	 */
	public LruCache() {
		this(50);
	}	
	
	/**
	 * Instantiates a new lru cache with the specified capacity.
	 *
	 * @param initialCapacity Capacity of the LRU table; values below 1 keep the default of 50
	 */
	public LruCache(int initialCapacity) {
		if (initialCapacity > 0) {
			capacity = initialCapacity;
		}
		// The map is made larger than the capacity so it does not need to resize while full.
		map = new ConcurrentHashMap((int)(capacity * 2.17831139 ));
		clear();
		// freeList is a sentinel whose next links the recycled nodes; after eviction it is never
		// empty of its own head.
		freeList = new CacheNode(this);	    
	}
	
	/**
	 * Clear release all elements from the table.
	 */
	@Override
	public final synchronized void clear() {
		map.clear();
		// head and tail are sentinels, so insert and unlink never test for null neighbours.
		head = new CacheNode(this);
		tail = new CacheNode(this);
		head.next = tail;
		tail.prev = head;
		size = 0;
	}
	
	/**
	 * Get the element from the table
	 *
	 * @param key the object
	 * @return the Object or null if not found
	 */
	@Override
	public final synchronized Object get(Object key) {
		CacheNode cacheNode = (CacheNode)map.get(key);
		// Every lookup counts toward the hit ratio, including misses.
		requests++;
		if ( cacheNode != null ) {
			hits++;
			moveToFront(cacheNode); 
			return cacheNode.value;
		} else {
			return null;
		}	
	}

	/**
	 * Removes the element from the table
	 *
	 * @param key The key to be removed
	 */
	@Override
	public final synchronized void remove(Object key) {
		CacheNode cacheNode = (CacheNode) map.get(key);	
			
		if (cacheNode != null ) {  
			// remove from linked list
			CacheNode beforeNode	=	cacheNode.prev;
			CacheNode afterNode		=	cacheNode.next;
			// Unlinks in constant time; sentinels guarantee prev and next exist.
			beforeNode.next			=	cacheNode.next;
			afterNode.prev      	=	cacheNode.prev;
			size--;
			// remove from hashtable
			map.remove(key);
			
			//	free cache node
			cacheNode.next  = freeList.next; 
			// The node is pushed onto the free list for reuse by put, but its prev pointer is left
			// stale.
			freeList.next = cacheNode;
			cacheNode.key	= null;//for garbage collection 
			cacheNode.value = null;//for garbage collection
		}
	}
	
	@Override
	public final synchronized double loadRatio() {
		if (requests > 0) {			 
			double hc = (double)hits;
			double req = (double)requests;
			return hc/req;
		} else { 
			return 0.0;
		}
	}
	
	/**
	 * Puts object into the table. If the key already exists
	 * in the table, its value is changed.
	 *
	 * @param key the key
	 * @param value the object value
	 * @return the value from the before inserted element
	 */
	@Override
	public final synchronized Object put(Object key, Object value) {
		CacheNode cacheNode = (CacheNode) map.get(key);
		
		if ( cacheNode != null  ) { //new value for existing key
			moveToFront(cacheNode);
			Object oldValue = cacheNode.value;
			cacheNode.value = value;
			return oldValue;
		} else {  //create new entry, insert at front of list
			size++;
			// The count is raised first, so eviction starts when one more than capacity would be
			// stored.
			if ( size > capacity ) { // remove least recently used
				// tail.prev is the least recently used node, since every access moves nodes to the
				// front.
				cacheNode = tail.prev;
				tail.prev = cacheNode.prev;
				cacheNode.prev.next = tail;
				size--;
				map.remove(cacheNode.key);//remove from hash
				
				//	free cache node
				cacheNode.next = this.freeList.next; 
				this.freeList.next = cacheNode;
				cacheNode.key	= null;//for garbage collection
				cacheNode.value = null;//for garbage collection
			}//if
			
			if (freeList.next != null) {//get unused cache node
				cacheNode = freeList.next;
				// Reuses a recycled node before allocating a new one.
				freeList.next = cacheNode.next;
			} else {//create a new cache node
				cacheNode = new CacheNode(this);
			}//if	
			
			cacheNode.value = value;
			cacheNode.key	= key;
			
			map.put(key, cacheNode); //add to hashtable
		  	insertAtFront(cacheNode); //add into linked list
		  	return null;
		}//if	
	}
	
	/**
	 * Add new element at the beginning of the list
	 *
	 * @param cacheNode The cache node
	 */
	private void insertAtFront(CacheNode cacheNode) {
		cacheNode.next = head.next;
		head.next = cacheNode;
		cacheNode.prev = head;
		cacheNode.next.prev = cacheNode;
	}

	/**
	 * Move element to front
	 *
	 * @param cacheNode the cache node
	 */
	private void moveToFront(CacheNode cacheNode) {
		cacheNode.prev.next = cacheNode.next;
		cacheNode.next.prev = cacheNode.prev;
		insertAtFront(cacheNode);
	}

	/**
	 * Gets an iterator of the keys.
	 *
	 * @return the iterator
	 */
	@Override
	public final Iterator iterator2() {
		// Not synchronized; the iterator comes from the ConcurrentHashMap, which tolerates changes
		// while iterating.
		return ((AbstractMap) map).keySet().iterator();
	}

}
