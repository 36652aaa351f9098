package zennenix;

/**
 * Interface that should be used by implementations that 
 * must know the current match.
 * 
 * @see PositionProvider
 */
public interface MatchAccessor
{
    /**
     * Gets the current move for the current active game.
     * @return the current move
     */
    Move getCurrentMove();

    /**
     * Gets a position provider for the active game.
     * 
     */
    PositionProvider getPositionProvider();

    /**
     * Gets the label (name) of the current active game.
     * @return the label
     */
    String getLabel();

    /**
     * Sets the matchlen for all games in the current active match.
     * 
     * @param matchlength the new match length
     */
    void setMatchLength(int matchlength);

    /**
     * Gets a description of the current active game.
     * 
     * @return the description
     */
    String getDescription();
    
}
