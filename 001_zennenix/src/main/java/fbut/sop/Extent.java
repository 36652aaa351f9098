/*
 * Keeps a named set of Persistable objects in the block file, each stored as gzip-compressed
 * serialized bytes spread over allocated blocks and described by an Entry. entries holds Entries
 * sorted by id for binary search, and index maps names to the same Entries. store and remove
 * change the BlockManager's map, flush it unless the SOP syncs externally, and set dirty so
 * SOP.sync writes the extent itself into the root extent.
 */
package fbut.sop;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import fbut.util.IoUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.zip.GZIPInputStream;

import lombok.SneakyThrows;

public class Extent implements Persistable
{
	static final long serialVersionUID = -4832867427887754767L;
	
    int                id;
    int                nextID;
    String             name;
    public Vector      entries; 
    Hashtable          index;
    transient boolean  dirty;
    /**
     * sop and _comp are transient, so a deserialized extent needs attach and resetProbe before
     * use.
     */
    private transient SOP              sop;
    private transient Entry            _comp;

    /**
     * Constructor of Extent
     */
    public Extent(String aName, SOP aSop)
    {
        name      = aName;
        sop       = aSop;
        entries   = new Vector ();
        index     = new Hashtable();

        nextID    = 0;
        dirty     = true;

        resetProbe();
    }

    final public void resetProbe()
    {
        _comp = new Entry();
    }

    final public void attach(SOP aSop) throws IOException
    {
        // Only a deserialized extent, whose transient sop is null, can be attached.
        if (sop != null)
            throw new IOException("reinitializing of SOP not allowed!");

        sop = aSop;
    }

    @SneakyThrows
    final public Persistable loadEntry(Entry e)
    {
        if (e.id < 0)
            throw new IllegalArgumentException("Entry has no assigned ID!");

        BlockManager bm = sop.bm;
        BlockInputStream bin = new BlockInputStream(bm.blockSize);

        // Blocks are added in the order stored, rebuilding the compressed byte sequence.
        for (int i = 0; i < e.blocks.size(); i++)
            bin.addBlock(bm.readBlock(e.getBlock(i))); //getBlock(i) returns just the block number!

        try
        {
            // ClassNotFoundException becomes IOException, which @SneakyThrows lets escape
            // undeclared.
            return (Persistable) new ObjectInputStream(new GZIPInputStream(bin)).readObject();
        }
	catch (ClassNotFoundException x)
	{
		throw new IOException(x.toString());		
	}
    }

    public final Persistable get(int id)
    {
        int i = indexOf(id);

        if (i < 0)
            return null;

        return loadEntry((Entry) entries.get(i)); //i is the index
    }

    final public Persistable get(String name)
    {
        Entry e;

        if ((e = (Entry) index.get(name)) == null)
            return null;

        return loadEntry(e);
    }

    public int getID()
    {
        return id;
    }

    public void setID(int aID)
    {
        id = aID;
        // Marks the extent dirty so the next sync stores it again.
        dirty = true;
    }

    final public void remove(Entry e)
    {
        if (e.id < 0)
            throw new IllegalArgumentException("Entry has no assigned ID!");

        if (e.name != null)
            index.remove(e.name);

        freeBlocks(e);
        entries.removeElement(e);

        if(!sop._externalSync)
        	sop.bm.flush();

        dirty = true;
    }

    final public void remove(Persistable p)
    {
        // An id of zero or less means never stored; for an Extent this is silently ignored.
        if (p.getID() <= 0)
        {
	    	if (p instanceof Extent)
            		return;
		
            throw new IllegalArgumentException(p + " was never in the database!");
        }

        int i;

        if ((i = indexOf(p.getID())) >= 0) //i is index to v!!!
        {
            Entry e = (Entry) entries.get(i);

            if (e.name != null)
                index.remove(e.name);

            freeBlocks(e);

            entries.removeElementAt(i);

            if(!sop._externalSync)
        	sop.bm.flush();

            dirty = true;
        }
        else
            throw new IllegalArgumentException(p + " was not in this extent sop!");
    }

    final public void store(String name, Persistable obj)
    {
        BlockManager bm  = sop.bm;
        int          blockSize = bm.blockSize;
        Entry        e;

        // New objects take the next id; since nextID only grows, appending keeps entries sorted by
        // id.
        if (obj.getID() <= 0)
        {
            obj.setID(++nextID);
            entries.addElement(e = new Entry());
            e.id = obj.getID();
        }
        else
        {
            int i;

            if ((i = indexOf(obj.getID())) < 0)
                throw new IllegalArgumentException("ERROR:" + obj.getID() + " not in v!");

            e = (Entry) entries.get(i);
            // An update frees the old blocks first and writes the object into newly allocated
            // ones.
            freeBlocks(e);
        }

        byte bytes[] = IoUtil.toGzipBytes(obj);

        // Splits the bytes into blockSize chunks: 1300 bytes at 512 give three blocks, the last
        // holding 276 bytes and the rest of its buffer zero.
        for (int i = 0; i < bytes.length; i += blockSize)
        {
            Block b = bm.allocate();
            b.fillFrom(bytes, i, Math.min(bytes.length - i, blockSize));
            bm.writeBlock(b);
            e.blocks.add(b.id); //gives block nr not i!!!
        }

        if (name != null)
        {
            // A stored name may be set once but not changed.
            if ((e.name != null) &&  !name.equals(e.name))
                throw new IllegalArgumentException("can't change name!");

            index.put(e.name = name, e);
        }

        if(!sop._externalSync)
        	bm.flush();

        dirty = true;
    }

    public final void put(Persistable obj)
    {
        store(null, obj); //--> dirty
    }

    private void freeBlocks(Entry e)
    {
        BlockManager bm = sop.bm;

        for (int i = 0, s = e.blocks.size(); i < s; i++)
        {
            int pos = e.getBlock(i); //pos is the block nr
            // Clears the block's bit: block 27 is bit 3 of byte 3.
            bm.allocationMap.bits[pos >> 3] &= ~(1 << (pos & 7));

            if ((pos >> 3) < bm.allocationMap.lastFree) //next allocation starts searching at the freed byte
                bm.allocationMap.lastFree = pos >> 3;

            bm.dirty = true;
        }

        e.blocks.clear();
    }

    public int indexOf(int id)
    {
        // Reuses the probe entry; returns the position, or a negative value when the id is absent,
        // as Collections.binarySearch does.
        _comp.id = id;
        // entries are kept sorted by id
        return Collections.binarySearch(entries, _comp);
    }
}
