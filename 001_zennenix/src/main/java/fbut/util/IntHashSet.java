package fbut.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;

/**
 * A set of int values kept in a hash table.
 * To add a value, use the method <code>add</code>. 
 * The values can be enumerated in <code>toString</code>.
 */
final public class IntHashSet implements Serializable,Cloneable {     
    /**
     * The hash table data.
     */
    public transient IntEntry table[];

    /**
     * The total number of entries in the hash table.
     */
    public transient int count;
    
    /**
     * Rehashes the table when count reaches this threshold.
     * @serial
     */
    private int threshold;

    /**
     * The load factor for the hashtable.
     * @serial
     */
    private float loadFactor;
    
    /**
     * Constructs a new, empty hashtable with the specified initial 
     * capacity; the load factor is always 0.75.
     * @param initialCapacity the initial number of buckets
     * @param loadFactor      ignored
     * @exception IllegalArgumentException If the initial capacity is 
     * zero or less.
     */
    private IntHashSet(int initialCapacity, float loadFactor) {
        if ((initialCapacity <= 0) ) {
            throw new IllegalArgumentException();
        }
        this.loadFactor = 0.75f;
        table = new IntEntry[initialCapacity];
        threshold = (int)(initialCapacity * 0.75f);
    }
    
    /**
     * Constructs a new, empty hashtable with a capacity of 89 and a
     * load factor of 0.75. 
     */
    public IntHashSet(int capacity) {

        // The argument is ignored and the set always starts with 89 buckets.
        this(89, 0.75f);
    }

    /**
     * Constructs a new, empty hashtable with a capacity of 101 and a
     * load factor of 0.75. 
     */
    public IntHashSet() {

        this(101, 0.75f);
    }

    /**
     * Adds the specified <code>value</code> to this set unless it 
     * is already present.
     * @param value the value to add.
     */
    public final void add(int value) {
        IntEntry tab[] = table;
        int hash = value;
        // The sign bit is masked so negative values still map to a valid bucket.
        int index = (hash & 0x7FFFFFFF) % tab.length;
        
        for (IntEntry e = tab[index]; e != null; e = e.next) {
            // A value already present leaves the set unchanged, so duplicates are never stored.
            if ((e.value == value)) {
                return;
            }
        }
        
        if (count >= threshold) {
            // Rehash the table if the threshold is reached
            
            int oldCapacity = table.length;
            IntEntry oldMap[] = table;
            
            // Capacity grows as 2n+1: 101 becomes 203 and the threshold becomes 152.
            int newCapacity = (oldCapacity << 1) + 1;
            threshold = (int)(newCapacity * loadFactor);
            IntEntry newMap[] = new IntEntry[newCapacity];
	    
            table = newMap;
            
            for (int i = oldCapacity ; i-- > 0 ;) 
            {
                for (IntEntry old = oldMap[i] ; old != null ; ) 
                {
                   IntEntry e = old;
                   old = old.next;
                   
                   // The value is rehashed here because IntEntry does not store a separate hash.
                   int index2 = (e.value & 0x7FFFFFFF) % newCapacity;
                   e.next = newMap[index2];
                   newMap[index2] = e;
		}
            }
            // The value is added again after growing, because the bucket index computed above
            // belonged to the old table.
            add(value);
            return;
        }

        IntEntry e = new IntEntry();
        e.value = value;
        e.next = tab[index];
        tab[index] = e;
        count++;
    }
    
    /**
     * Tests whether the set holds the value.
     * @param value the value to look for.
     * @return true if the value was added before.
     */
    public final boolean contains(int value) {
        IntEntry tab[] = table;
        int index = (value & 0x7FFFFFFF) % tab.length;
        for (IntEntry e = tab[index]; e != null; e = e.next) {
            if (e.value == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes every value; the table keeps its size.
     */
    public final void clear() {
        IntEntry tab[] = table;
        for (int i = tab.length; --i >= 0;) {
            tab[i] = null;
        }
        count = 0;
    }

    /**
     * Creates a copy of this set; the entry chains are copied.
     * @return a clone of the set.
     */
    private IntHashSet cloneTable() {
        try { 
            IntHashSet t = (IntHashSet)super.clone();
            t.table = new IntEntry[table.length];
            for (int i = table.length ; i-- > 0 ; ) {
                t.table[i] = (table[i] != null)
                    ? table[i].deepCopy() : null;
            }
            return t;
        } catch (CloneNotSupportedException e) {
            // this should never happen, since we are Cloneable
            throw new InternalError();
        }
    }

    /**
     * Converts to a rather lengthy String.
     */
    public final String toString() 
    {
    	// When the set is empty, max is -1 and the loop never runs, so the result is "{}".
    	int max = count - 1;
        StringBuffer buf = new StringBuffer();
	Enumeration e = new IntEntryEnumerator(table);
	
        buf.append("{");
        
        for (int i = 0; i <= max; i++) 
        {
            String s1 = e.nextElement().toString();
            
            buf.append(s1);
            if (i < max) 
            {
                buf.append(", ");
            }
        }
        buf.append("}");
	return buf.toString();
    }
    
    
    /**
     * Save the state of the set to a stream (i.e., serialize it).
     */

    private void writeObject(ObjectOutputStream s) throws IOException {

        IntEntry tab[];
        
        s.defaultWriteObject();

        // Write out the length and count of elements
        s.writeInt(table.length);
        s.writeInt(count);

        // Write out the values
        tab = table;
        for (int index = tab.length-1; index >= 0; index--) {
            IntEntry entry = tab[index];
            for (; entry != null; entry = entry.next) {
                s.writeInt(entry.value);
            }
        }
    }
    
    /**
     * Reconstitute the set from a stream (i.e., deserialize it).
     */
    private void readObject(ObjectInputStream s)
        throws IOException, ClassNotFoundException {

        s.defaultReadObject();

        // Read the original length of the array and number of elements
        int origlength = s.readInt();
        int elements = s.readInt();

        // Compute new size with a bit of room 5% to grow but
        // no larger than original size.  Make the length
        // odd if it's large enough, this helps distribute the entries.
        int length = (int)(elements * loadFactor) + elements / 20 + 3;
        if (length > elements && (length & 1) == 0)
            length--;
        if (origlength > 0 && length > origlength)
            length = origlength;
	
        // The table is sized for the values being read, and add grows it if the threshold is
        // reached.
        table = new IntEntry[length];
        count = 0;

        // Read all the values
        for (; elements > 0; elements--) 
        {
            int key = s.readInt();
            
            // The threshold was restored by defaultReadObject and is not recomputed for the new
            // length.
            add(key);
        }
    }
    public final Object clone() {
	    return cloneTable();
    }
}
