/*
 * Runs a bulk import from a path the user picks: a file dialog supplies the path,
 * DatabaseManager.bulkImport processes it between the frame's prepare and complete calls, and the
 * text it returns is shown in a ShowBigStringDialog.
 */
package zennenix.menu;

import zennenix.DatabaseManager;
import zennenix.ShowBigStringDialog;
import zennenix.hecke.BundleAction;

import fbut.util.ExtFileDialog;
import fbut.util.FrameDialog;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

final class BulkImportAction extends BundleAction {

  private DatabaseMenu owner;

  BulkImportAction(DatabaseMenu owner, ResourceBundle bundle, String id) {
    super(bundle, id);
    this.owner=owner;
  }

  @Override
  public final void performAction(ActionEvent e) {
    ExtFileDialog fd = new FrameDialog(owner.frame,
        owner.messages.getString("DT_fileList"), "*.*", "");
    fd.show(true);
    String prev = fd.path;
    // A cancelled dialog leaves path null, so nothing is imported and no report appears.
    if (prev == null) {
      return;
    }
    owner.frame.prepare();
    String result=DatabaseManager.bulkImport(prev);
    owner.frame.complete();
    ShowBigStringDialog showBigStringDialog = new ShowBigStringDialog(owner.frame,
        owner.messages.getString("DT_bulkImport"), result, 15, 60);
    showBigStringDialog.setVisible(true);
  }

}
