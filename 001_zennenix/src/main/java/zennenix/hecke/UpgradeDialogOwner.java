/*
 * Shows the upgrade dialog with the given text over the frame; this is the VisualMessage a refused
 * licence check runs, and run hands itself to the Swing event thread first.
 */
package zennenix.hecke;

import java.awt.Button;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows the upgrade dialog with a text about the limits of this version.
 */
public class UpgradeDialogOwner implements VisualMessage
{
  static final ResourceBundle bundle = ResourceBundle.getBundle("zennenix.hecke.Res");
  static final Logger log = LoggerFactory.getLogger("UpgradeDialog");

  final JFrame frame;
  private final String text;
  Button okButton;
  Button upgradeButton;

  public UpgradeDialogOwner(JFrame frame, String text)
  {
    this.frame = frame;
    this.text = text;
  }

  @Override
  public void run()
  {
    // A refused check may run this off the event thread, so it reposts itself there and returns,
    // and the dialog is built only on that thread.
    if (!SwingUtilities.isEventDispatchThread())
    {
      SwingUtilities.invokeLater(this);
      return;
    }
    new UpgradeDialog(this, frame, bundle.getString("upgrade"), text).setVisible(true);
  }
}
