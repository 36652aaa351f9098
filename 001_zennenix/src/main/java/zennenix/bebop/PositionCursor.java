package zennenix.bebop;

/**
 * Ricerca delle mosse ammesse
 * bias per gestire le mosse ibride
 * Hybrid Moves Management.
 *
 * outer == inner quando non si è in stato hybrid.
 */
 
final class PositionCursor
{
	int outer = 0, inner = 0;

	/**
	 * The arguments are ignored, and both fields stay at 0.
	 */
	private PositionCursor(int outer, int inner)
	{
		
	}
    	
	PositionCursor()
	{
		this(0, 0);
	}

	// Steps to the next (outer, inner) pair; when the pairs are
	// exhausted it resets to 6/7 and returns null.
	final PositionCursor next()
	{
		// From (6,7) it yields (6,6) ... (6,1), (5,5) ... (1,1): 21 pairs, with inner never above
		// outer. A fresh cursor returns null at once.
		if (--inner > 0)
			return this;
		else
		{
			outer--;
			inner = outer;
			if (outer > 0)
				return this;
			else
			{
				outer = 6; /* row for no move */
				inner = 7; /* col per no move */
				return null;
			}
		}
	}
}
