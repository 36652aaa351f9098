package zennenix.play;

/**
 * Told by a GameStateNotifier when the play state changes, e.g. to enable or disable menu items.
 */
public interface GameStateListener {

    /**
     * Runs on whatever thread called fireEvent, not necessarily the Swing event thread.
     */
    public void onGameStatusChanged(GameStateEvent evt);
}
