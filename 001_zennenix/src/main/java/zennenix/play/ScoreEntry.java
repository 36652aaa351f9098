/*
 * Extends a ranked move with a match score and a Crawford flag. Entries order by score first and
 * then by the inherited ranking.
 */
package zennenix.play;

import java.io.DataOutput;
import java.io.IOException;

public final class ScoreEntry extends RankedMove 
{
    public int score;
    public boolean crawford;
    
    @Override
	public final String toString()
    {
    	// For example, score 3 with crawford set prints "  (3C)".
    	return super.toString() + "  (" + score + (crawford ? "C)" : ")");
    }
    
    @Override
	public final int compareTo(Object other)
    {
    
	    if (other ==null) return 1;
	    // Any non-null argument must be a ScoreEntry, or this cast throws ClassCastException.
	    ScoreEntry o = (ScoreEntry)other;
	    // Compares by the sign of the difference, so 5 against 2 gives 1.
	    if (score != o.score) return Integer.signum(score - o.score);
	    
	    // On equal scores the RankedMove ordering decides.
	    return super.compareTo(other);	    
    }
    
    @Override
	public final boolean equals(Object other)
    {
    	if (other == null || !(other instanceof ScoreEntry)) return false;
    	ScoreEntry se = (ScoreEntry)other;
    	if (score != se.score) return false;	    
        if (crawford != se.crawford) return false;
        return super.equals(se);
    }
    
    @Override
    public final void writeTo(DataOutput out) throws IOException
    {
        super.writeTo(out);
        // The superclass fields come first, then crawford, then score; any reader must follow this
        // order.
        out.writeBoolean(crawford);
        out.writeInt(score);
    }
}
