/*
 * A PipCount that also carries separate integer counts for green and red.
 */
package zennenix;

public final class PipCountResult extends PipCount
{

    public int greenCount, redCount;
}
