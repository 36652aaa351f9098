/*
 * Extends PipCount with public mean and variance fields.
 */
package zennenix;

public final class PipCountStatistics extends PipCount {
	public double meanValue;
	public double varianceValue;
}
