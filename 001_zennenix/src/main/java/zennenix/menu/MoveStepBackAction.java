package zennenix.menu;

import zennenix.hecke.BundleAction;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

/**
 * steps back a move from the current position. 
 */
final class MoveStepBackAction extends BundleAction {
  
  private PositionDBMenu owner;

  MoveStepBackAction(PositionDBMenu owner, ResourceBundle messages, String key) {
    super(messages, key);
    this.owner=owner;
  }

  @Override
  public final void doAction(ActionEvent e) {
    // Moves the position by one step backwards; stepPosition takes a signed offset.
    PositionDBMenu.stepPosition(owner, -1);
  }

}
