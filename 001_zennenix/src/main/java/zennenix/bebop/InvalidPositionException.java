package zennenix.bebop;

/**
 * Error: a position in invalid from the games point of view, for example
 * a player has finished the game, but the position if given as not finished.
 *
 */
@SuppressWarnings("serial")
final class InvalidPositionException extends Exception {
	 /**
     * Constructs an <code>InvalidPositionException</code> with the
     * specified detail message.
     * @param   s   the detail message.
     */
	InvalidPositionException(String s) {
		// The message is shown to the user by BebopDialog after a localized error prefix.
		super(s);
	}
}
