package zennenix.play;

/**
 * Information about a double offer.
 */
public interface DoubleOffer {

	/** is a double offered? */
	boolean isOffered ();

	/** cube value */
	int getCube2 ();

	/** score */
	int getScore();
}
