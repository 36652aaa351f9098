/*
 * Presents the position reached by playing one move from a stored Position through the
 * PositionProvider interface. Names, scores, match length and cube and rule flags are read
 * straight from the wrapped Position. The board is produced only when first requested, by applying
 * the move to a clone of the stored board, and then cached. No active move, dice or game is
 * attached.
 */
package zennenix.play;

import zennenix.Board;
import zennenix.Game;
import zennenix.Move;
import zennenix.Position;
import zennenix.PositionProvider;

public final class MovePositionProvider implements PositionProvider
{
    private Position position;	
    private Move move;
    private Board board;
    
    public MovePositionProvider(Position position,Move move)
    {
        this.position = position;
        this.move = move;
    }
    /**
     * No move is in progress in the post-move position, so null is returned.
     */
    @Override public final Move getActMove() { return null; }
    /**
     * The side on turn is derived from the move's player through Board.negate, not from the stored
     * position.
     */
    @Override public final int getPlayerOnTurn() { return Board.negate(move.player); }
    @Override public final Board getPosBoard() { 
        // the board after the move, built lazily
        if (board == null) {
            // The move is applied to the clone rather than to position.board, and the result stays
            // cached in board so applyMove runs only once.
            board = position.board.clone();
            board.applyMove(move);
        }
        return board;
    }
    /**
     * Both dice report -1, since no roll belongs to the post-move position.
     */
    @Override public final int getFirstDice() { return -1; }        
    @Override public final int getSecondDice() { return -1; }    
    @Override public final Game getCurrentGame() { return null; }
    @Override public final int getMatchLength() { return position.matchLength; }    
    @Override public final int getScoreRed() { return position.scoreRed; }
    @Override public final int getScoreGreen() { return position.scoreGreen; }
    @Override public final String getNameRed() { return position.nameRed; }
    @Override public final String getNameGreen() { return position.nameGreen; }
    @Override public final boolean useCube() { return position.useCube; }    
    @Override public final boolean useJacoby() { return position.jacoby; }        
    @Override public final boolean useBeaver() { return position.beaver; }            
    @Override public final boolean isCrawford() { return position.crawford; }    
}
