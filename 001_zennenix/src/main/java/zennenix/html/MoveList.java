package zennenix.html;

import java.util.List;

/**
 * Wraps a list of moves.
 */
public final class MoveList {
    /**
     * Untyped list; the element type is not checked here.
     */
    List items;

    public MoveList(List items) {
        this.items = items;
    }
}
