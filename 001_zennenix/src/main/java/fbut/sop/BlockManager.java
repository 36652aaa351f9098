/*
 * Manages a file of fixed-size blocks with a one-bit-per-block allocation map. The file starts
 * with three ints (version, block size, map size in bits), then 8192 map bytes, then block data,
 * so block n sits at byte 8204 + n * blockSize. allocate marks a free bit, writeBlock and
 * readBlock address blocks by number, and flush writes the map back when dirty is set.
 */
package fbut.sop;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import lombok.SneakyThrows;

public class BlockManager
{
    public  RandomAccessFile  	rf;
    int          				blockSize = 512;
    private int                 mapSize;
    boolean      				dirty;
    boolean      				_isNew;
    SimpleBitSet allocationMap;

    private BlockManager(File selectedFile, int _blockSize, String readWrite) throws IOException
    {
    	// isNew is true when the file already exists; then the header and map are read, otherwise
    	// they are written fresh and _isNew is set.
    	boolean isNew = selectedFile.exists();

        rf    	  	= new RandomAccessFile(selectedFile, readWrite);
        _isNew  	    = isNew == false;

        if (isNew == false)
        {
        	allocationMap = new SimpleBitSet(8192 * 8);
        	rf.writeInt(100  		  	 ); // Version V1.00
        	rf.writeInt(blockSize 	  ); 
        	rf.writeInt(8192 * 8  	  ); 
        	rf.write   (allocationMap.bits); 
        }
        else  				
        {
        	rf.readInt 	 (); // version
        	blockSize = rf.readInt 	 ();
        	mapSize   = rf.readInt();
        	// mapSize counts bits, so the map takes mapSize / 8 bytes; 65536 bits gives 8192.
        	byte ba[] = new byte[mapSize >>> 3];
        	rf.readFully( ba );
        	allocationMap = new SimpleBitSet(ba);
        }
    }

    public BlockManager(File f, String readWrite) throws IOException
    {
        this(f, 512, readWrite);
    }

    @SneakyThrows
    public final void flush()
    {
        if (dirty)
        {
            rf.seek(12); // skip version, blockSize and mapSize
            rf.write(allocationMap.bits);
            dirty = false;
            dirty = false;
        }
    }

    @SneakyThrows
    public final Block allocate()
    {
        try
        {
            int mapLen = allocationMap.bits.length;
            int lastByteWithZero = -1;

            // First pass scans from lastFree to the end, second from byte 0, so a free bit before
            // lastFree is still found.
            for (int pass = 0; (pass < 2) && (lastByteWithZero == -1);pass++)
            {
                for (int i = allocationMap.lastFree; i < mapLen; i++)
                    if ((allocationMap.bits[i] & 255) != 255)
                    {
                        lastByteWithZero = i;
                        break;
                    }

                allocationMap.lastFree = 0;
            }

            if (lastByteWithZero == -1)
                throw new SOPException("Bitset is full");

            allocationMap.lastFree = lastByteWithZero;

            // Takes the lowest clear bit: byte 3 holding 0x07 has bits 0 to 2 set, so block 3 * 8
            // + 3 = 27 is returned.
            for (int i = 0; i <= 7; i++)
                if ((allocationMap.bits[lastByteWithZero] & (1 << i)) == 0)
                {
                    int pos = (lastByteWithZero << 3) + i;
                    Block b = new Block(blockSize);
                    b.id    =  pos;
                    allocationMap.bits[pos >> 3] |= 1 << (pos & 7);
                    dirty = true;
                    return b;
                }

            throw new SOPException("internal Error");
        }
        catch (SOPException e)
        {
            throw new IOException(e.getMessage());
        }
    }

    public final Block readBlock(int pos) throws IOException
    {
        // Returns null for an unallocated block number without touching the file.
        if ((allocationMap.bits[pos >> 3] & (1 << (pos & 7))) == 0)
            return null;

        rf.seek(8192 + 12 + pos * blockSize); //8192 allocationMap + version, blockSize + mapSize

        Block b = new Block(blockSize);
        rf.readFully(b.buf);
        b.id = pos;
        return b;
    }

    @SneakyThrows
    public final void writeBlock(Block b)
    {
        if (b.id == -1)
            throw new IOException("pos not initialized");

        rf.seek(8192 + 12 + (b.id * blockSize));
        rf.write(b.buf);
        dirty = true;
    }
}
