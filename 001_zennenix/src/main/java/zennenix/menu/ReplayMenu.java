/*
 * Builds the replay menu, whose six actions each open a match file of one format and replay it in
 * a ReplayDialog. openReplayFile turns the clicked action into a file pattern and read-only flag,
 * and loadMatchFile parses the file. startReplay switches the frame to replay mode, wires the
 * dialog to the main game panel and shows it. The dialog reports back through dialogFinished,
 * which restores full menu state and clears the replayDialog field that startReplay set.
 */
package zennenix.menu;

import zennenix.Match;
import zennenix.ReplayDialog;
import zennenix.UberParser;
import zennenix.hecke.BundleAction;

import fbut.awt.DialogCallback;
import fbut.awt.MessageDialog;
import fbut.util.FrameDialog;

import java.awt.Dialog;

import javax.swing.JMenu;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// +----------------------------------------------------------------------
//
// class ReplayMenu
//
// +----------------------------------------------------------------------

/**
 * handles the menu for replaying matches.
 */
final class ReplayMenu extends MenuBase implements DialogCallback {

  private static Logger log = LoggerFactory.getLogger("ReplayStuff");

  private JMenu replayMenu;

  /**
   * Non-null from startReplay until dialogFinished receives the ReplayDialog back.
   */
  ReplayDialog replayDialog;

  /**
   * Package-visible; openReplayFile treats it as the only editable format.
   */
  BundleAction replayItem=new ReplayAction(this, messages, "MI_replay");
  private BundleAction replayMatItem=new ReplayAction(this,messages, "MI_replayMat");
  private BundleAction replayGGItem=new ReplayAction(this, messages, "MI_replayGG");
  private BundleAction replaySGGItem=new ReplayAction(this, messages, "MI_replaySGG");
  private BundleAction replayMFItem=new ReplayAction(this, messages, "MI_replayMF");
  private BundleAction replaySGFItem=new ReplayAction(this, messages, "MI_replaySGF");

  ReplayMenu(MainFrame frame) {
    super(frame);
  }

  final JMenu createMenu() {
    replayMenu = new JMenu(messages.getString("M_replayMenu"));
    replayMenu.add(replayItem);
    replayMenu.add(replayMatItem);
    replayMenu.add(replayGGItem);
    replayMenu.add(replaySGGItem);
    replayMenu.add(replayMFItem);
    replayMenu.add(replaySGFItem);
    return replayMenu;
  }

/**
   * enable or disable ALL match-file-related items.
*/

  final void setItemsEnabled(boolean enabled) {
    replayItem.setEnabled(enabled);
    replayGGItem.setEnabled(enabled);
    replaySGGItem.setEnabled(enabled);
    replayMatItem.setEnabled(enabled);
    replayMFItem.setEnabled(enabled);
    replaySGFItem.setEnabled(enabled);
  }
  
  
  /**
   * Example: replayGGItem opens the dialog with *.cbg and replays read-only, while replayItem uses
   * *.gam and is the only source that gives readOnly false. An unknown source gets an empty
   * pattern and is read-only.
   */
  final void openReplayFile(Object source) {
    String pattern = "";
    if (source == replayItem) {
      pattern = "*.gam";
    } else if (source == replayGGItem) {
      pattern = "*.cbg";
    } else if (source == replaySGGItem) {
      pattern = "*.sgg";
    } else if (source == replaySGFItem) {
      pattern = "*.sgf";
    } else if (source == replayMatItem) {
      pattern = "*.mat";
    } else if (source == replayMFItem) {
      pattern = "*.*";
    }
    final FrameDialog fd = new FrameDialog(frame, messages.getString("DT_openGame"),
        pattern, frame.imageLoader.toString());
    fd.show(true);
    final String prev = fd.path;
    // A cancelled dialog leaves path null, so neither the stored directory nor the replay state
    // changes.
    if (prev == null) {
      return;
    }
    frame.imageLoader.setValue(fd.getDirectory());
    loadMatchFile(prev, (source != replayItem));
  }

  /**
   * load a file.
   * 
   */
  final void loadMatchFile(String path, boolean readOnly) {
    Match match = new Match();
    frame.prepare();
    UberParser parser = new UberParser(path, match);
    frame.complete();
    // On a parse failure the path is reported with the parse-error text and no replay starts, so
    // the menu state stays unchanged.
    if (!parser.isLoaded()) {
      new MessageDialog(frame, 3, path +messages.getString("DT_PARSE_ERR"));
      return;
    }
    startReplay(match, readOnly, true);
  }

  /**
   * open a dialog for replaying.
   */
  final void startReplay(Match data, boolean readOnly) {
    // Delegates with auto set to true.
    startReplay(data, readOnly, true);
  }

  /**
   * open a replay dialog.
   * 
   * @param data match to replay
   */
  final void startReplay(Match data, boolean readOnly, boolean auto) {

    // The menu switches to replay mode before the dialog exists; dialogFinished switches it back
    // to full mode.
    frame.applyMenuState(ScreenMode.REPL);

    replayDialog = new ReplayDialog(frame, data, frame.clipData);
    // Registering this menu as listener is what lets dialogFinished restore the menu and clear the
    // field.
    replayDialog.dialogListener = this;
    replayDialog.autoAdvance = auto;
    replayDialog.readOnly = readOnly;
    // The comment area and the title both follow readOnly, which is set first; a read-only dialog
    // gets the localized suffix after the built title.
    replayDialog.commentArea.setEditable(!replayDialog.readOnly);

    replayDialog.setTitle(replayDialog.buildTitle()
        + (replayDialog.readOnly ? ReplayDialog.resources
            .getString("_read_only_") : ""));

    final MainGameFrame mainPanel = frame.mainPanel;

    // The main game panel is added as a listener of the dialog's play controller before the dialog
    // is shown.
    replayDialog.playController.addListener(mainPanel);
    replayDialog.setVisible(true);
  }

  @Override
  public final void dialogFinished(Dialog dialog) {
    // Only a ReplayDialog restores full mode and clears replayDialog; any other dialog is just
    // logged as a warning.
    if (dialog instanceof ReplayDialog) {
      frame.applyMenuState(ScreenMode.FULL);
      replayDialog = null;
    } else {
      log.warn("Hu? Who is calling: " + dialog.getClass().getName());
    }
  }

}
