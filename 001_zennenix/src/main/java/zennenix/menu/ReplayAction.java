/*
 * Menu action that passes itself to ReplayMenu.openReplayFile, which picks the file pattern and
 * read-only flag by comparing against it.
 */
package zennenix.menu;

import zennenix.hecke.BundleAction;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

final class ReplayAction extends BundleAction {

  private ReplayMenu owner;

  ReplayAction(ReplayMenu owner, ResourceBundle bundle, String id) {
    super(bundle, id);
    this.owner=owner;
  }

  @Override
  public final void performAction(ActionEvent e) {
    owner.openReplayFile(this);
  }

}
