/*
 * Enumerates the ints in an IntEntry bucket table as Integer objects, buckets from last to first
 * and each chain head to tail; hasMoreElements parks the next chain head in entry so nextElement
 * returns it without scanning again.
 */
package fbut.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

final class IntEntryEnumerator implements Enumeration 
{
    private int index;
    private IntEntry table[];
    private IntEntry entry;

    IntEntryEnumerator(IntEntry table[]) 
    {
	this.table = table;
	index = table.length;
    }

    public final boolean hasMoreElements() 
    {
	if (entry != null) 
        {
	    return true;
	}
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
	    IntEntry e = entry;
	    entry = e.next;
	    return new Integer(e.value);
	}
	throw new NoSuchElementException("HashtableEnumerator");
    }
}
