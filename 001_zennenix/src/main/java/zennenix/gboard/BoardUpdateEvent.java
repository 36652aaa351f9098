package zennenix.gboard;

import java.awt.AWTEvent;

/**
 * Event about a change of the board.
 */


public final class BoardUpdateEvent extends AWTEvent {

  /**
   * The type argument is not stored, so kind is always 1.
   */
  int kind = 1;

  public boolean cubeEnabled;

  public BoardUpdateEvent(Object source, int type, boolean top) {
    // 2020 is the AWT event id used for board updates.
    super(source, 2020);
    this.cubeEnabled = top;
  }
}
