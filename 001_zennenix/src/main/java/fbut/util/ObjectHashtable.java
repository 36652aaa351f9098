/*
 * Dictionary mapping object keys to non-null values by separate chaining: each bucket of table
 * holds a chain of HashEntry nodes that store the key's hash, so lookups and rehashing call equals
 * only on matching hashes. put grows the table to 2n+1 buckets once count reaches threshold, then
 * retries. Enumerators, toString and serialization walk buckets from last to first.
 */
package fbut.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Dictionary;
import java.util.Enumeration;

public final class ObjectHashtable extends Dictionary implements Serializable, Cloneable 
{
    public transient HashEntry[] table;
    public transient int count;
    /**
     * Serialized, so a deserialized table keeps the written value rather than one derived from its
     * new length.
     */
    private int threshold;
    private float loadFactor;

    // the arguments are ignored: always 101 buckets with a load factor of 0.75
    private ObjectHashtable(int initialCapacity, float loadFactor) 
    {
        this.loadFactor = 0.75F;
        this.table = new HashEntry[101];
        this.threshold = (int)(101.0F * this.loadFactor);
    }

    public ObjectHashtable() 
    {
        this(101, 0.75F);
    }

    public final int size() 
    {
        return this.count;
    }

    public final boolean isEmpty() 
    {
        if (this.count == 0) 
        {
            return true;
        } 
        else 
        {
            return false;
        }
    }

    public final Enumeration keys() 
    {
        return new HashtableEnumerator(this.table, true);
    }

    public final Enumeration elements() 
    {
        return new HashtableEnumerator(this.table, false);
    }

    public final Object get(Object key) {
        HashEntry[] tab = this.table;
        int hash = key.hashCode();
        // Masking the sign bit keeps the index non-negative: a hash of -5 becomes 2147483643,
        // bucket 29 of 101. A null key throws from hashCode.
        for(HashEntry e = tab[(hash & 2147483647) % tab.length]; e != null; e = e.next) {
            if (e.hash == hash && e.key.equals(key)) {
                return e.value;
            }
        }

        return null;
    }

    private void rehash() {
        int oldCapacity = this.table.length;
        HashEntry[] oldMap = this.table;
        // Each growth gives 2n+1 buckets: 101 becomes 203 with threshold 152. Nodes are relinked
        // using their cached hash, and nodes landing in the same bucket come out in reverse order.
        int newCapacity = (oldCapacity << 1) + 1;
        HashEntry[] newMap = new HashEntry[newCapacity];
        this.threshold = (int)((float)newCapacity * this.loadFactor);
        this.table = newMap;
        int i = oldCapacity;

        while(i-- > 0) {
            HashEntry old = oldMap[i];
            while(old != null) {
                HashEntry e = old;
                old = old.next;
                int index = (e.hash & 2147483647) % newCapacity;
                e.next = newMap[index];
                newMap[index] = e;
            }
        }
    }

    public final Object put(Object key, Object value) {
        HashEntry[] tab;
        int hash;
        int index;
        while(true) {
            // A null value throws before any change; an existing key is updated in place even when
            // count is at threshold, returning the old value.
            if (value == null) {
                throw new NullPointerException();
            }

            tab = this.table;
            hash = key.hashCode();
            index = (hash & 2147483647) % tab.length;

            for(HashEntry e = tab[index]; e != null; e = e.next) {
                if (e.hash == hash && e.key.equals(key)) {
                    Object old = e.value;
                    e.value = value;
                    return old;
                }
            }

            // Only a new key triggers growth: with 101 buckets the threshold is 75, so a new key
            // added while 75 are stored first rehashes to 203 buckets.
            if (this.count < this.threshold) {
                break;
            }
            // grow the table and look the key up again
            this.rehash();
        }

        HashEntry entry;
        (entry = new HashEntry()).hash = hash;
        entry.key = key;
        entry.value = value;
        entry.next = tab[index];
        tab[index] = entry;
        ++this.count;
        return null;
    }

    /**
     * Unlinks the match with prev one step behind e and returns its value, or null when the key is
     * absent; the table never shrinks.
     */
    public final Object remove(Object key) {
        HashEntry[] tab = this.table;
        int hash = key.hashCode();
        int index = (hash & 2147483647) % tab.length;
        HashEntry e = tab[index];

        for(HashEntry prev = null; e != null; e = e.next) {
            if (e.hash == hash && e.key.equals(key)) {
                if (prev != null) {
                    prev.next = e.next;
                } else {
                    tab[index] = e.next;
                }

                --this.count;
                return e.value;
            }

            prev = e;
        }

        return null;
    }

    private ObjectHashtable cloneTable() 
    {
        try 
        {
            ObjectHashtable copy;
            (copy = (ObjectHashtable)super.clone()).table = new HashEntry[this.table.length];
            int i = this.table.length;

            while(i-- > 0) 
            {
                copy.table[i] = this.table[i] != null ? this.table[i].deepCopy() : null;
            }

            return copy;
        } 
        catch (CloneNotSupportedException e) 
        {
            throw new InternalError();
        }
    }

    public final String toString() 
    {
        int max = this.size() - 1;
        StringBuffer buf = new StringBuffer();
        Enumeration keys = this.keys();
        Enumeration values = this.elements();
        buf.append("{");

        // Both enumerators walk the same table in the same order, so the i-th key pairs with the
        // i-th value.
        for(int i = 0; i <= max; ++i) 
        {
            String key = keys.nextElement().toString();
            String value = values.nextElement().toString();
            buf.append(key + "=" + value);
            if (i < max) 
            {
                buf.append(", ");
            }
        }

        buf.append("}");
        return buf.toString();
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Bucket count and entry count follow the default fields, then each key and value pair;
        // readObject reads them back in this order.
        out.writeInt(this.table.length);
        out.writeInt(this.count);

        for(int index = this.table.length - 1; index >= 0; --index) {
            for(HashEntry e = this.table[index]; e != null; e = e.next) {
                out.writeObject(e.key);
                out.writeObject(e.value);
            }
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Must come first: it restores loadFactor, used in the size formula, and threshold, used
        // by put. For 4 elements the length is 3+0+3=6, made odd as 5.
        in.defaultReadObject();
        int origLength = in.readInt();
        int elements = in.readInt();
        int length;
        if ((length = (int)((float)elements * this.loadFactor) + elements / 20 + 3) > elements && (length & 1) == 0) {
            --length;
        }

        if (origLength > 0 && length > origLength) {
            length = origLength;
        }

        this.table = new HashEntry[length];
        this.count = 0;

        while(true) {
            if (elements <= 0) {
                return;
            }

            Object key = in.readObject();
            Object value = in.readObject();
            this.put(key, value);
            --elements;
        }
    }

    public final Object clone() {
        return this.cloneTable();
    }
}
