/*
 * Declares a single callback that hands a match length to whatever implements it.
 */
package zennenix;

interface MatchSink {
	public void setMatchLength(int matchLength);
}
