package zennenix.cube;

/**
 * Phase of a match relative to the Crawford game.
 */
public enum  GameState  {
    /**
     * Ordered by how the match proceeds: before, during and after the Crawford game.
     */
    PRE_CRAWFORD,CRAWFORD_GAME,POST_CRAWFORD;
    
}
