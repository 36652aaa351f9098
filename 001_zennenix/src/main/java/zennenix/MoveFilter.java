package zennenix;

/**
 * Abstract filter on matches
 */
abstract class MoveFilter { 
	/**
	 * Returns true if the given match is accepted
	 */
	abstract boolean accepts(Match m);
}
