package zennenix.gboard;

import zennenix.Move;

import java.awt.AWTEvent;

/**
 * These events are sent by the BoardView,
 * based on user-input.
 */

public final class UserActionEvent extends AWTEvent {
  /**
   * Values 1 to 8 correspond to the names listed in paramString.
   */
  public int eventType;
  public int greenPoint = -1;
  public int redPoint = -1;
  public int mouseButton = -1;
  public int clickCount = -1;
  public boolean top = false;

  public UserActionEvent(Object source, int type, int clickCount) {
    super(source, 2016);
    this.clickCount = clickCount;
    eventType = type;
  }

  /**
   * The type argument is ignored, and the event is always an INDICATOR event.
   */
  public UserActionEvent(Object source, int type, boolean top) {
    super(source, 2016);
    this.top = top;
    // 2016 is the AWT event id shared by all user actions.
    eventType = 8;
  }


  /**
   * @param green green point number
   * @param red red point number
   * @param mouseButton number of mousebutton pressed
   * @param clickCount number of clicks
   */
  public UserActionEvent(Object source, int green, int red, int mouseButton, int clickCount) {
    super(source, 2016);
    greenPoint = green;
    redPoint = red;
    this.mouseButton = mouseButton;
    this.clickCount = clickCount;
    eventType = 3;
  }

  /**
   * Create a MOVE_DRAG Event
   *
   * @param green green point number
   * @param red red point number
   */
  public UserActionEvent(Object source, int green, int red, int clickCount) {
    super(source, 2016);
    greenPoint = green;
    redPoint = red;
    mouseButton = 1;
    this.clickCount = clickCount;
    eventType = 6;
  }

  /**
   * Get the point for a given player.
   *
   * @param player the player to get the point for
   * @return point for the player
   */


  public final int pointFor(int player) {
    return (player == -1) ? greenPoint : redPoint;
  }

  @Override
  public final void consume() {
    consumed = true;
  }

  @Override
  public final boolean isConsumed() {
    return super.isConsumed();
  }

  /**
   * For debugging only
   *
   * @return strings representing the event
   */


  @Override
  public final String paramString() {
    StringBuffer buff = new StringBuffer(100);
    buff.append("UserActionEvent:");
    buff.append(" eventType: ").append(eventType);
    buff.append(" (");
    switch (eventType) {
      case 1: buff.append("CUBE"); break;
      case 2: buff.append("DICE"); break;
      case 3: buff.append("POINT"); break;
      case 4: buff.append("MOVE"); break;
      case 5: buff.append("AUTO_MOVE"); break;
      case 6: buff.append("MOVE_DRAG"); break;
      case 7: buff.append("PARTIAL_UNDO"); break;
      case 8: buff.append("INDICATOR"); break;
      default: buff.append("UNKNOWN TYPE"); break;
    }
    buff.append(")");
    buff.append(" greenPoint: ").append(greenPoint);
    buff.append(" redPoint: ").append(redPoint);
    buff.append(" mouseButton: ").append(mouseButton);
    buff.append(" clickCount: ").append(clickCount);
    buff.append(" top: ").append(top);
    Object source = getSource();
    if (source instanceof Move) {
      buff.append(" move:").append(((Move) source).plainText());
    }
    return buff.toString();
  }
}
