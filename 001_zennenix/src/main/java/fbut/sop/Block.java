/*
 * Fixed-size byte buffer for one file block; id -1 means no block number assigned yet.
 */
package fbut.sop;

public class Block
{
    int   id;
    byte  buf[];

    Block(int len)
    {
        buf = new byte[len];
        id  = -1;
    }

    final public void fillFrom(byte data[], int offset, int len)
    {
        System.arraycopy(data, offset, buf, 0, Math.min(buf.length, len));
    }
}
