/*
 * Builds a modal warning dialog showing a multi-line message with two buttons, Upgrade and OK. The
 * buttons are stored on the owner, and UpgradeListener matches event sources against them there.
 * Either button or closing the window ends in finish, which hides and disposes the dialog.
 */
package zennenix.hecke;

import fbut.awt.MessageDialog;
import fbut.awt.MultiLineLabel;
import fbut.swing.EscapeDialog;

import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Panel;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;

final class UpgradeDialog extends EscapeDialog {
  /**
   * Read by UpgradeListener to reach the owner's buttons and frame.
   */
  final UpgradeDialogOwner owner;
  
  @Override
protected final String getWinPosName() {
    return "lEscapeDialog";
  }
  
  public UpgradeDialog(
      UpgradeDialogOwner owner, JFrame frame, String title, String text) {
    super(frame, title, true);
    this.owner = owner;
    final Icon img =  MessageDialog.warningIcon();
    final String txt = text;
    this.add(new JLabel(img),"West");
    this.add(new MultiLineLabel(txt,1), "Center");
    // The listener compares event sources with the owner's button fields, not with this dialog's
    // buttons, so these fields must be set before any click arrives.
    owner.okButton = new Button(UpgradeDialogOwner.bundle.getString("ok"));
    owner.upgradeButton = new Button(
        UpgradeDialogOwner.bundle.getString("upgrade"));
    final Panel p = new Panel();
    p.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 10));
    p.add(owner.upgradeButton);
    p.add(owner.okButton);
    this.add(p, "South");
    this.pack();
    this.setSize(getPreferredSize());
    final UpgradeListener ul = new UpgradeListener(this);
    owner.okButton.addActionListener(ul);
    owner.upgradeButton.addActionListener(ul);
    this.addWindowListener(new WindowCloseListener(this));
  }
  
  /**
   * The flag is ignored; every caller's path hides and then disposes the window.
   */
  @Override
protected final void finish(boolean b) {
    this.setVisible(false);
    this.dispose();
  }
}
