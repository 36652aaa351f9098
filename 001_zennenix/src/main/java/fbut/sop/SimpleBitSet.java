/*
 * Allocation bits, block n at bit n&7 of byte n>>3; lastFree starts allocate's search.
 */
package fbut.sop;

public class SimpleBitSet
{
        byte[] bits;
        int    lastFree;

        SimpleBitSet(int len)
        {
        bits = new byte[8192];
        }

        SimpleBitSet(byte[] bytes)
        {
        bits = bytes;
        }
}
