/*
 * One node of an int hash chain used by IntHashSet; deepCopy copies this node and every later one,
 * recursing once per node.
 */
package fbut.util;

/**
 * Hashtable collision list.
 *  
 */

public final class IntEntry 
{
    public int value;
    public IntEntry next;

    IntEntry() 
    {
    }
    
    protected final IntEntry deepCopy() {
	 IntEntry result = new IntEntry();
         result.value = value;
	 result.next = (next != null) ? next.deepCopy() : null;
         return result;
    }
    protected final Object clone() {
	 return deepCopy();
    }
}
