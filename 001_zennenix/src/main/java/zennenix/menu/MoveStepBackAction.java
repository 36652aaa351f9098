package zennenix.menu;

import zennenix.hecke.BundleAction;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

/**
 * imports a position file (.bps) into the position database.
 */
final class MoveStepBackAction extends BundleAction {
  
  private PositionDBMenu owner;

  MoveStepBackAction(PositionDBMenu owner, ResourceBundle messages, String key) {
    super(messages, key);
    this.owner=owner;
  }

  @Override
  public final void performAction(ActionEvent e) {
    // Imports a .bps position file; -1 appends it to the position database.
    owner.importPositionAt(-1);
  }

}
