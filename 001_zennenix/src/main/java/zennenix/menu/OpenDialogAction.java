package zennenix.menu;

import zennenix.hecke.BundleAction;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

/**
 * Opens the position database dialog, passing itself so the owner can tell which action triggered
 * it.
 */
final class OpenDialogAction extends BundleAction {
  
  private PositionDBMenu owner;

  OpenDialogAction(PositionDBMenu owner, ResourceBundle messages, String key) {
    super(messages, key);
    this.owner=owner;
  }

  @Override
  public final void performAction(ActionEvent e) {
    // Passing this lets choosePosition choose its behaviour from the calling action.
    owner.choosePosition(this);
  }

}
