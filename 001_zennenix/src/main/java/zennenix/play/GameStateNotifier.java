package zennenix.play;

import java.util.Vector;

/**
 * Tells its listeners about changes of the play state. The constants are the states that players,
 * the position editor and the replay dialog announce; the flags say which analysis items are
 * usable (1 best moves, 2 evaluate; see GameStateEvent).
 */
public final class GameStateNotifier {

    /** A move is due and the dice are known: best moves and evaluation. */
    public static final GameStateEvent MOVING = new GameStateEvent(3);
    /** The player on turn may double or roll: evaluation only. */
    public static final GameStateEvent DOUBLING = new GameStateEvent(2);
    /** The dice are ready to be clicked (before the roll or after the move is entered). */
    public static final GameStateEvent DICE_READY = new GameStateEvent(3);
    /** The roll has no legal move. */
    public static final GameStateEvent NO_MOVE = new GameStateEvent(2);
    /** The turn is over: nothing to analyse until the next state. */
    public static final GameStateEvent TURN_DONE = new GameStateEvent(0);
    /** Remote player: a move with dice is due. */
    public static final GameStateEvent BM = new GameStateEvent(3);
    /** Remote player: the position before the roll. */
    public static final GameStateEvent EP = new GameStateEvent(2);
    /** Position editor: no die set. */
    public static final GameStateEvent NO_DICE = new GameStateEvent(2);
    /** Position editor: only one die set. */
    public static final GameStateEvent ONE_DIE = new GameStateEvent(0);
    /** Position editor: both dice set. */
    public static final GameStateEvent BOTH_DICE = new GameStateEvent(3);
    /** Replay: the dice are shown and the move is still to come. */
    public static final GameStateEvent BEFORE_MOVE = new GameStateEvent(3);
    /** Replay: the move has been played. */
    public static final GameStateEvent AFTER_MOVE = new GameStateEvent(2);
    /** Replay: a double is offered and must be taken or passed. */
    public static final GameStateEvent CUBE_ACTION = new GameStateEvent(2, true);

    /**
     * Vector is synchronized, so listeners may be added or removed from another thread while
     * events go out.
     */
    private final Vector<GameStateListener> listeners = new Vector<GameStateListener>();

    public void addListener(GameStateListener listener) {
        // A listener added twice is still called once per event.
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    public void removeListener(GameStateListener listener) {
        listeners.removeElement(listener);
    }

    /**
     * Hands the event to every listener, on the caller's thread.
     */
    public void fireEvent(GameStateEvent evt) {
        // Snapshot first, so a listener can remove itself during delivery without the loop
        // skipping the next one.
        Object[] all = listeners.toArray();
        // Several constants share flags, for example MOVING, DICE_READY, BM, BOTH_DICE and
        // BEFORE_MOVE are all 3, but they are separate objects. A listener can tell them apart
        // only by identity, not by flags.
        for (int i = 0; i < all.length; i++) {
            ((GameStateListener) all[i]).onGameStatusChanged(evt);
        }
    }
}
