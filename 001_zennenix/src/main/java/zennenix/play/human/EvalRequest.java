/*
 * Holds the title, label and optional position provider for an evaluation dialog, and carries the
 * result back through status and the reviewed move through move. HumanBasePlayer posts a request
 * and reads status afterwards.
 */
package zennenix.play.human;

import zennenix.Move;
import zennenix.MatchAccessor;
import zennenix.PositionProvider;

public final class EvalRequest implements MatchAccessor {
    final static int NONE = 1;
    
    final static int CLOSE = 3;

    final static int OTHER = 2;
    
    private PositionProvider positionProvider;

    private String title, hint;
    
    /**
     * Starts as NONE; HumanBasePlayer maps OTHER and CLOSE to decisions and treats any other value
     * as the default.
     */
    int status = NONE;
    
    Move move;

    public EvalRequest(String text, String label, 
    				   PositionProvider positionProvider) {
        this.title = text;
        this.hint = label;
        this.positionProvider = positionProvider;
    }

    /**
     * Stores len directly as status, so a value of 2 reads as OTHER and 3 as CLOSE.
     */
    public final void setMatchLength(int len) {
        status = len;
    }

    public final String getDescription() {
        return title;
    }

    public final String getLabel() {
        return hint;
    }

	public final PositionProvider getPositionProvider() {
        return positionProvider;
	}
	
	public final Move getCurrentMove() {
		return move; 
	}

}
