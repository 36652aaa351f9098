/*
 * Opens a block file as an object store: blocks 0 to 7 hold the root extent, whose stored objects
 * are the named extents. Opening an existing file loads the root and every extent in it; sync
 * writes dirty extents into the root, then the root into its reserved blocks, then the allocation
 * map.
 */
package fbut.sop;

import fbut.util.IoUtil;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.GZIPInputStream;

public class SOP
{
    public   BlockManager bm;
    private  Extent root;
    private  Hashtable extents;
    public   boolean   _isNew;
    boolean   _externalSync;

    private SOP(File f, String readWrite) throws IOException
    {
        bm           = new BlockManager(f, readWrite);
        extents      = new Hashtable();
        // With this set, extent changes do not flush the allocation map; sync does.
        _externalSync= true;
    
        if (_isNew = bm._isNew)
        {
            root = new Extent("_R_Oo_T", this);

            // On an empty map allocate returns the lowest free bits, so these calls take blocks 0
            // to 7.
            for (int i = 0; i < 8; i++)
                bm.allocate(); //reserve blocks 0..7 for storage of over-all ROOT extent object

            return;
        }

        root = readRoot();
        root.attach(this);
        root.resetProbe();

        for (ExtentLEnumeration ee = new ExtentLEnumeration(root); ee.hasMoreElements(); )
        {
        	Entry  entry  = (Entry) ee.nextElement();
            Extent extent = (Extent) root.loadEntry(entry);
            extent.attach(this);
            extent.resetProbe();
            extents.put(extent.name, extent);
        }
    }
    
    public SOP(String fileName, String readWrite) throws IOException
    {
    	this(new File(fileName), readWrite);
    }

    final public Extent getExtent(String name, boolean doCreate)
    {
        Extent e;

        if ((e = (Extent) extents.get(name)) == null && doCreate)
            extents.put(name, e = new Extent(name, this));

        return e;
    }

    final public void sync()
    {
        boolean   isDirty = false;

        for (Enumeration e = extents.elements(); e.hasMoreElements();)
        {
            Extent x = (Extent) e.nextElement();

            if (x.dirty)
            {
                // put gives a new extent an id in the root on its first store and replaces its
                // blocks later.
                root.put(x);
                isDirty = true;
            }
        }

        if (isDirty || root.dirty)
        {	
            byte s[]; 

	    // The serialized root must fit in eight blocks, 4096 bytes at the 512-byte default.
	    if ((s = IoUtil.toGzipBytes(root)).length > (bm.blockSize << 3))
                throw new RuntimeException("Overflow in ROOT-Extent. Tell it to dev@mail.example");

	    int i, j;

            // Writes straight to blocks 0 to 7 by number, bypassing allocate, since those bits
            // were reserved at creation.
            for (i = 0, j = 0; (i < 8) && (j < s.length); i++, j += bm.blockSize)
            {
                Block b = new Block(bm.blockSize);
	        b.id = i;
	        b.fillFrom(s, j, Math.min(s.length - j, bm.blockSize));
                bm.writeBlock(b);
            }
        }
        
        bm.flush();
    }

    private Extent readRoot() throws IOException
    {
        BlockInputStream bin = new BlockInputStream(bm.blockSize);

        for (int i = 0; i < 8; i++)
            bin.addBlock(bm.readBlock(i));

	try
	{
        	return (Extent) new ObjectInputStream(new GZIPInputStream(bin)).readObject();
	}
	catch (ClassNotFoundException x)
	{
		throw new IOException(x.toString());		
	}
    }
}
