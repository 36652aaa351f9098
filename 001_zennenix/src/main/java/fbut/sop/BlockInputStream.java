/*
 * Presents a sequence of Blocks as one InputStream, reading each block's buffer in the order
 * added. The stream length grows by blockSize per added block, so the padding at the end of the
 * last block is read too.
 */
package fbut.sop;

import java.io.InputStream;
import java.util.Vector;

public class BlockInputStream extends InputStream
{
    protected Vector           blocks;
    protected int              blockSize;
    protected int              currentBlock;
    protected int              count;
    protected int              blockPos;
    protected Block            block;
    protected int              pos;
    protected int              mark=0;

    public BlockInputStream(int bs)
    {
        blocks       = new Vector();
        blockSize    = bs;
        // Any value at or above blockSize makes the first read advance from block -1 to block 0.
        blockPos     = 9999999;
        currentBlock = -1;
    }

    final synchronized public void addBlock(Block b)
    {
        blocks.addElement(b);
        count += blockSize;
    }

    synchronized public int read()
    {
        if (pos++ < count)
        {
            if (blockPos >= blockSize)
            {
                currentBlock++;
                blockPos = 0;
                block    = (Block) blocks.elementAt(currentBlock);
            }

            return ((int) block.buf[blockPos++]) & 0xff;
        }

        return -1;
    }

    synchronized public int read(byte b[], int off, int len)
    {
        if (pos >= count)
            return -1;

        // Clips len to the bytes left and copies through read().
        if ((pos + len) > count)
            len=count-pos;

        if (len <= 0)
            return 0;

        for (int k = 0; k < len; k++)
            b[off + k] = (byte) read();

        return len;
    }

    synchronized public long skip(long n)
    {
        if ((pos + n) > count)
            n = ((long) count) - ((long) pos);

        if (n < 0)
            return 0;

        pos = (int) (pos + n);
        currentBlock = pos / blockSize;
        blockPos     = pos % blockSize;

        // On an exact block boundary, points at the end of the previous block so the next read
        // loads the new one: blockSize 512, pos 1024 gives block 1, blockPos 512, then read loads
        // block 2.
        if (blockPos == 0)
        {
            currentBlock--;
            blockPos = blockSize;
        }
        else
            block = (Block) blocks.elementAt(currentBlock);

        return n;
    }

    synchronized public int available()
    {
        return count - pos;
    }

    public boolean markSupported()
    {
        return false;
    }

    public void mark(int readAheadLimit)
    {
    }

    synchronized public void reset()
    {
    }

}
