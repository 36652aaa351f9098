/*
 * Builds a modal dialog that shows one message label above a centered OK button, laid out on a
 * one-column JGoodies FormLayout grid. The OK button is the root pane's default button, and its
 * listener calls finish, which hides and disposes the dialog. Each time the dialog is made visible
 * it first calls setToDefaultPosition from its base class.
 */
package zennenix;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import fbut.swing.EscapeDialog;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

final class ResultDialog extends EscapeDialog {
  private JButton okButton;

  ResultDialog(JFrame frame, String title, String message) {
    super(frame, title, true);
    FormLayout layout = new FormLayout("center:pref", // columns
                                       "top:pref, 5dlu, pref"); // rows
    PanelBuilder builder = new PanelBuilder(layout);
    builder.setDefaultDialogBorder();
    CellConstraints cc = new CellConstraints();
    builder.add(new JLabel(message), cc.xy(1, 1));

    // Interaktive Controls
    okButton = new JButton(StatisticsReports.messages.getString("OK"));

    JPanel buttonBar = ButtonBarFactory.buildCenteredBar(okButton);

    getRootPane().setDefaultButton(okButton);

    builder.add(buttonBar, cc.xy(1, 3));
    getContentPane().add(builder.getPanel());

    pack();
    setSize(getPreferredSize());
    okButton.addActionListener(new OkButtonListener(this));
  }

  @Override
  protected final String getWinPosName() {
    return "ShowData";
  }

  @Override
  protected final void finish(boolean canc) {
    setVisible(false);
    dispose();
  }

  @Override
  public final void setVisible(boolean b) {
    if (b) {
      setToDefaultPosition();
    }
    super.setVisible(b);
  }

}
