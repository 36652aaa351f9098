/*
 * Caches key/value pairs in a concurrent map and evicts in insertion order: put records each key
 * in a fixed ring of slots, and when the cursor reaches an occupied slot the key stored there is
 * removed from the map. get counts requests and hits for loadRatio. remove drops only the map
 * entry, so its ring slot stays until overwritten.
 */
package fbut.util;

import java.util.Arrays;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.LoggerFactory;

/**
 * Concurrent Cache, der die aeltesten Schluessel ueber einen
 * Ringbuffer verdraengt.
 */
public final class RingBufferCache implements Container2 {
	private int capacity;	
	private int cursor;
	private ConcurrentHashMap map;
	private Object[] ring;
	private Object lock = new Object();
	private int hits;
	private int requests;
	
	static {
		LoggerFactory.getLogger("Cache");
	}
	
	public RingBufferCache() {
		this(50);
	}
	
	public RingBufferCache(int initialCapacity) {
		this.capacity = initialCapacity;
		ring = new Object[this.capacity];
		map = new ConcurrentHashMap((int)(capacity * 1.7939 ), 0.75f,
				Math.max(16, SysInfo.getCpuCount()));
		clear();		
	}
	
	@Override
	public final synchronized void clear() {
		map.clear();
		Arrays.fill(ring, null);
		cursor = 0;
	}

	@Override
	public final Object get(Object key) {
		Object o = map.get(key);
		synchronized(lock)
		{
			requests++;
			if (o != null) {
				hits++;
			}
		}
		return o;
	}

	@Override
	public final void remove(Object key) {
		map.remove(key);
		
	}

	@Override
	public final double loadRatio() {
		if (requests > 0) {			 
			double hc = (double)hits;
			double req = (double)requests;
			return hc/req;
		} else { 
			return 0.0;
		}
	}

	@Override
	public final Object put(Object key, Object value) {
		Object removed = map.put(key, value);
		
		Object oldKey = null;
		synchronized (this)
		{   
			// The cursor moves before writing, so after clear the first key lands in slot 1; with
			// capacity 3, slots fill 1, 2, 0, and the fourth put evicts the first key.
			cursor++;
			if (cursor >= capacity) {
				cursor = 0;
			} 
			if (ring[cursor] != null) {
			    oldKey = ring[cursor];
			}
			// Putting an existing key again takes a new slot, so that key is dropped when its
			// earlier slot comes round.
			ring[cursor] = key;
		}
		
		if (oldKey != null) {
			 map.remove(oldKey);
		}
		
		return removed;
	}

	@Override
	public final Iterator iterator2() {
		return ((AbstractMap) map).keySet().iterator();
	}

}
