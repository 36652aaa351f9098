/*
 * One callback for each kind of user action the board reports, plus isActive. An implementation
 * receives dice, cube, point, indicator, drag-move and undo actions.
 */
package zennenix.gboard;

/**
 * Listener for user actions on the board.
 */

public interface UserActionListener {

  boolean isActive();

  void diceClicked(UserActionEvent event);

  void moveDragged(UserActionEvent event);

  void cubeClicked(UserActionEvent event);

  void undoClicked(UserActionEvent event);

  void pointClicked(UserActionEvent event);

  void indicatorClicked(UserActionEvent event);
}
