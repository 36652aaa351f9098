package zennenix.gboard;

/**
 * Listener for board update events.
 */

public interface BoardUpdateListener {

  /**
   * Receive a update-event for the Board.
   */

  void boardUpdated(BoardUpdateEvent event);
}
