/*
 * One node of a hash chain holding a key, its value, its cached hash and the next node; deepCopy
 * copies this node and all later ones but shares the key and value objects.
 */
package fbut.util;

/**
 * Hashtable collision list.
 *  
 */

public final class HashEntry 
{
    int hash;
    Object key;
    Object value;
    HashEntry next;

    HashEntry() 
    {
    }
    
    protected final HashEntry deepCopy() 
    {
	 HashEntry result = new HashEntry();
         result.hash = hash;
	 result.key = key;
	 result.value = value;
	 result.next = (next != null) ? next.deepCopy() : null;
         return result;
    }
    protected final Object clone() 
    {
	 return deepCopy();
    }
}
