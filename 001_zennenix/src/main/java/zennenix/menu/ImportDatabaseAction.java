/*
 * Lets the user pick an old match database file (*.bgdb), remembers its directory in the owner's
 * oldDbSettings, and hands the file to DatabaseMenu.importDatabaseFile.
 */
package zennenix.menu;

import zennenix.gboard.BoardView;
import zennenix.hecke.BundleAction;

import fbut.util.ExtFileDialog;
import fbut.util.FrameDialog;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;

/**
 * imports an old match database file.
 */
final class ImportDatabaseAction extends BundleAction {

  private DatabaseMenu owner;

  ImportDatabaseAction(DatabaseMenu owner, ResourceBundle bundle, String id) {
    super(bundle, id);
    this.owner=owner;
  }

  @Override
  public final void performAction(ActionEvent e) {
    try {
      String descr = owner.messages.getString("DT_openMatchDB");
      ExtFileDialog fd = new FrameDialog(owner.frame, descr, "*.bgdb", 
          owner.oldDbSettings.toString());
      fd.show(true);
      String prev = fd.path;
      if (prev == null) {
        return;
      }
      // The directory is saved before the import, so the next dialog opens there even if the
      // import fails.
      owner.oldDbSettings.setValue(fd.getDirectory());
      // Example: choosing "games" yields "games.bgdb", while "games.bgdb" is kept as it is.
      if (!prev.endsWith(".bgdb")) {
        prev = prev + ".bgdb";
      }
      owner.importDatabaseFile(new File(prev));
    } catch (IOException ee) {
      // An import failure is logged and shown as a short board message instead of being rethrown.
      DatabaseMenu.log.error("importing DB", ee);
      BoardView.getInstance().setMessage("Problem importing DB");
    }
  }

}
