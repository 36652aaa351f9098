/*
 * Growable array of primitive ints: add appends and grows data as needed, size counts the valid
 * slots, and toString and clone read only those slots.
 */
package fbut.util;

import java.io.Serializable;

final public class IntVector implements Serializable,Cloneable {     
    /**
     * I let data to be freely accessible so.
     */
    protected int[] data;
    protected int size;

    /**
     * initialCapacity is not read; the array always starts with 10 slots.
     */
    private IntVector(int initialCapacity) 
    {
        data = new int[10];
    }

    public IntVector() 
    {
        this(10);
    }

    final public int size() 
    {
        return size;
    }

    /**
     * Only the upper bound is checked against size; a negative id reaches the array and fails
     * there with the array's own exception.
     */
    final public int get(int id) 
    {
        if (id >= size) 
        {
            throw new ArrayIndexOutOfBoundsException(id + " >= " + size);
        }
	return data[id];
    }

    final public void add(int value) {
        int cur_size = this.size;
        int new_size = cur_size+1;
        if (new_size > data.length) {
            int newCapacity = 0;
            // Capacity doubles, or becomes new_size when doubling is not enough: 10 full slots
            // grow to 20, and the empty array of a clone of an empty vector grows to 1.
            if (( newCapacity = this.data.length<<1) < new_size) {
                 newCapacity = new_size;
            }
            int[] tmp = this.data;
            this.data = new int[newCapacity];
            System.arraycopy(tmp,0,this.data,0,this.size);
        }
        this.data[this.size++] = value;
    }

    final public void clear() 
    {
        // Only size resets; the array, its capacity and its old values stay.
        size = 0;
    }

    /**
     * Converts to a rather lengthy String.
     */
    final public String toString() 
    {
    	int max = this.size - 1;
        StringBuffer buf = new StringBuffer();
	  IntVectorEnumerator e = new IntVectorEnumerator(this);
	
        buf.append("[");
        
        for (int i = 0; i <= max; i++) 
        {
            String s2 = ""+e.next();
            
            buf.append(s2);
            if (i < max) 
            {
                buf.append(", ");
            }
        }
        buf.append("]");
	return buf.toString();
    }

    private IntVector cloneVector() 
    {
        try 
        { 
            IntVector t = (IntVector)super.clone();
            // The copy's array is trimmed to size, so its capacity equals its length.
            t.data = new int[size];
	    
            System.arraycopy(this.data,0,t.data,0,size);
            return t;
        } 
        catch (CloneNotSupportedException e) 
        {
            // this should never happen, since we are Cloneable
            throw new InternalError();
        }
    }

    public final Object clone() 
    {
	    return cloneVector();
    }
}
