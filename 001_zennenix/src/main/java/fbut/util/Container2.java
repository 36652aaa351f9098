package fbut.util;

import java.util.Iterator;

/**
 * A container of items stored under keys.
 */
public interface Container2 
{
	/**
	 * clears items
	 */
	public void clear();
	/**
	 * @param key
	 * @return the item stored under key
	 */
	public Object get(Object key);
	/**
	 * removes the item stored under key
	 * @param key
	 */
	public void remove(Object key);
	/**
	 * @return the load ratio of this container
	 */
	public double loadRatio();
	/**
	 * stores value under key
	 * 
	 * @param key
	 * @param value
	 * @return the previous item
	 */
	public Object put(Object key,Object value);
	/**
	 * @return an iterator over this container
	 */
	public Iterator iterator2();
}
