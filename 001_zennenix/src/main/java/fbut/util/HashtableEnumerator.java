/*
 * Enumerates either the keys or the values of a HashEntry bucket table, as the keys flag chooses,
 * visiting buckets from the last index down to 0 and each chain from head to tail.
 */
package fbut.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

final class HashtableEnumerator implements Enumeration 
{
    private boolean keys;
    private int index;
    private HashEntry table[];
    private HashEntry entry;

    HashtableEnumerator(HashEntry table[], boolean keys) 
    {
	this.table = table;
	this.keys = keys;
	this.index = table.length;
    }

    public final boolean hasMoreElements() 
    {
	if (entry != null) 
        {
	    return true;
	}
	// index is decremented before each read, so the first bucket checked is the last one; a chain
	// head found here is kept in entry for nextElement.
	while (index-- > 0) 
        {
	    if ((entry = table[index]) != null) 
            {
	        return true;
	    }
            else
            {
            	 continue;
            }
        }
	return false;
    }

    public final Object nextElement() 
    {
	if (entry == null) 
        {
	    while ((index-- > 0) && ((entry = table[index]) == null));
	}
	if (entry != null) 
        {
	    HashEntry e = entry;
	    entry = e.next;
	    
            return keys ? e.key : e.value;
	}
	throw new NoSuchElementException("HashtableEnumerator");
    }
}
