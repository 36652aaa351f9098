package zennenix;

/**
 * Interface for all classes which provide a position for some class (like
 * evaluation etc.)
 */
public interface PositionProvider {
    /**
     * Retrieve the Move which was played. Is <code>null</code> if no move
     * played.
     *
     * @return the move played.
     */
    Move getActMove();

    /**
     * Retrieve current player on turn. (green = -1, red = 1)
     *
     * @return current player on turn.
     */
    int getPlayerOnTurn();

    /**
     * Retrieve current board.
     *
     * @return current board.
     */
    Board getPosBoard();

    /**
     * Retrieve first dice. -1 if no dice has been set.
     *
     * @return first dice.
     */
    int getFirstDice();

    /**
     * Retrieve second dice. -1 if no dice has been set.
     *
     * @return second dice.
     */
    int getSecondDice();

    /**
     * Retrieve the current game if any.
     *
     * @return the current game or <code>null</code> if no game in progress.
     */
    Game getCurrentGame();

    /**
     * Retrieve the current match length, 0 or less if it's a money game.
     *
     * @return the current match length
     */
    int getMatchLength();

    /**
     * Retrieve the current score of red player if there's a match.
     *
     * @return the current score of red player
     */
    int getScoreRed();

    /**
     * Retrieve the current score of green player if there's a match.
     *
     * @return the current score of green player
     */
    int getScoreGreen();

    /**
     * Retrieve the name of red player. Intended for a human readable name of red
     * player
     *
     * @return name of red player
     */
    String getNameRed();

    /**
     * Retrieve the name of green player. Intended for a human readable name of
     * green player
     *
     * @return name of green player
     */
    String getNameGreen();

    /**
     * Returns if cube is used.If true cube is used and move- and cubedec will
     * be taken.
     * 
     * @return flag if cube is enabled
     */
    boolean useCube();

    /**
     * Returns if Jacoby rule is used..If true Jacoby is taken into account...
     * 
     * @return flag if Jacoby rule is enabled
     */
    boolean useJacoby();

    /**
     * Returns if Beaver rule is used..If true beaver is taken into account...
     * 
     * @return flag if beaver rule is enabled
     */
    boolean useBeaver();

    /**
     * Returns if the crawford rule is in play for this match.
     * 
     * @return true id Crawford Rule is active
     */
    boolean isCrawford();
}
