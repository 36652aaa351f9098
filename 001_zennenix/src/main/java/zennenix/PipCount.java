/*
 * Holds two public integer fields, pRed and pGreen, both starting at zero.
 */
package zennenix;

public class PipCount {
public int pRed, pGreen;
public PipCount() {
	
}
}
