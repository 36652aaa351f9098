package zennenix.gboard;

/**
 * callback receiving the board's flipped state
 */
public interface PanelListener {
	/**
	 * true when the board is shown flipped.
	 */
	public void setFlipped(boolean flipped);

}
