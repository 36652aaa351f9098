/*
 * Modal dialog that writes one Match to a file in a format picked from three mutually exclusive
 * check boxes. The constructor lays out the form, and actionPerformed handles all three buttons.
 * The browse button opens a save dialog and fills the name field. OK writes the match as UTF-8
 * text, and OK and Cancel then end in finish, which disposes the dialog, unless OK finds the name
 * blank. The file extension follows the chosen format through selectedPattern and withExtension.
 * The last browsed directory is kept in a static persistent path shared by every instance.
 */
package zennenix;

import fbut.util.FileLocator;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class ExportMatchBox
extends fbut.swing.EscapeDialog
implements ActionListener {

  /**
   * Last directory picked in the browse dialog; being static, every export dialog starts there,
   * and its string value seeds each new SaveFileDialog.
   */
  private static fbut.util.PersistentPath exportKey =
    new fbut.util.PersistentPath("ExportBox");

  private static ResourceBundle bundle =
    ResourceBundle.getBundle("zennenix.Res");

  private static ImageIcon exportIcon;

  static {
    // The icon is looked up on the class path under the application's image directory; if the
    // image cannot be loaded exportIcon stays null and the constructor shows the title without an
    // icon.
    String classPath = System.getProperty("java.class.path");
    File exportFile = 
      fbut.util.FileLocator.locate(classPath, 
                              fbut.awt.AppPaths.getInstance().getImageDirectory() + "/export.gif");
    java.awt.Image image = fbut.awt.ScreenUtils.loadImage(exportFile);
    exportIcon = (image != null) ? new ImageIcon(image) : null;
  }

  private ButtonGroup formatGroup;
  private JCheckBox fibsOldmoveBox, zennenixBox, jellyfishBox;

  private JTextField fileField;
  private JButton browseButton;

  private JButton okButton, cancelButton;

  /**
   * Match being exported; OK with the Jellyfish-Mat format drops its invalid games before writing,
   * so the caller's object is changed.
   */
  private Match match;

  public ExportMatchBox(JFrame frame, Match match) {
    super(frame, bundle.getString("Zennenix_Export_Match"), true);
    this.match = match;

    Font boldFont = new Font("Dialog", java.awt.Font.BOLD, 14);

    // Rows 1, 3, 5, 7 and 9 hold the title, format box, file label, name field with browse button,
    // and button bar; the even rows are gaps, and column 3 holds the browse button.
    FormLayout exportLayout =
      new FormLayout(
        "f:p:g, 5dlu, l:p:g", // cols
"t:p, 4dlu, p, 2dlu, p, 2dlu, p, 7dlu, pref");    // rows
    PanelBuilder builder = new PanelBuilder(exportLayout,
      (JPanel)getContentPane());
    builder.setDefaultDialogBorder();
    CellConstraints cc = new CellConstraints();

    JLabel titleLabel = new JLabel(
      BoardListenerImpl.toHtml(bundle.getString("Export_from_DB")
        + match.describe()));

    if (exportIcon != null) {
      titleLabel.setIcon(exportIcon);
      titleLabel.setIconTextGap(12);
    }

    JPanel exportFormatBox = new JPanel();
    // Adding the boxes to one ButtonGroup makes them act like radio buttons: selecting one clears
    // the other two, and Jellyfish-Mat starts selected.
    formatGroup = new ButtonGroup();
    exportFormatBox.setLayout(new GridLayout(3, 1)); // 3 rows

    fibsOldmoveBox = new JCheckBox("FIBS-Oldmove", false);
    formatGroup.add(fibsOldmoveBox);
    exportFormatBox.add(fibsOldmoveBox);

    zennenixBox = new JCheckBox("ZenneNix", false);
    formatGroup.add(zennenixBox);
    exportFormatBox.add(zennenixBox);

    jellyfishBox = new JCheckBox("Jellyfish-Mat", true);
    formatGroup.add(jellyfishBox);
    jellyfishBox.requestDefaultFocus();
    exportFormatBox.add(jellyfishBox);
    exportFormatBox.setBorder(
      BorderFactory.createTitledBorder(
        bundle.getString("Export_Format")));

    okButton = new JButton(bundle.getString("OK"));
    cancelButton = new JButton(bundle.getString("Cancel"));
    JPanel buttonBox = 
      ButtonBarFactory.buildOKCancelBar(okButton, cancelButton);
    // With OK as the default button, Enter in the dialog runs the OK branch, including the
    // blank-name check.
    getRootPane().setDefaultButton(okButton);

    JLabel filenameLabel = new JLabel(bundle.getString("Outfile"));
    fileField = new JTextField(30);
    browseButton = new JButton("...");
    browseButton.setFont(boldFont);

    builder.add(titleLabel, cc.xy(1, 1));
    builder.add(exportFormatBox, cc.xywh(1, 3, 3, 1));
    builder.add(filenameLabel, cc.xy(1, 5));
    builder.add(fileField, cc.xy(1, 7));
    builder.add(browseButton, cc.xy(3, 7));
    builder.add(buttonBox, cc.xywh(1, 9, 3, 1));

    pack();
    setSize(getPreferredSize());
    // Closing the window goes through ExportBoxCloser to finish, so it behaves like Cancel.
    addWindowListener(new ExportBoxCloser(this));

    // One listener serves all three buttons; actionPerformed tells them apart by event source.
    okButton.addActionListener(this);
    browseButton.addActionListener(this);
    cancelButton.addActionListener(this);
  }

  protected final String getWinPosName() {
    return "ExportBox";
  }

  public final void setVisible(boolean vis) {
    if (vis)
      fbut.awt.ScreenUtils.centerWindow(this, parent);
    super.setVisible(vis);
  }

  /**
   * FIBS-Oldmove and ZenneNix both map to "*.gam", Jellyfish to "*.mat"; with no selection the
   * result is "*", or an empty extension when withDot is false.
   */
  private String selectedPattern(boolean withDot) {
    String pattern = "*";
    if (formatGroup.getSelection() == fibsOldmoveBox.getModel()) {
      pattern = "*.gam";
    } else if (formatGroup.getSelection() == zennenixBox.getModel()) {
      pattern = "*.gam";
    } else if (formatGroup.getSelection() == jellyfishBox.getModel()) {
      pattern = "*.mat";
    }
    if (withDot)
      return pattern;
    else
      return pattern.substring(1);
  }

  /**
   * Trims the name, strips any trailing .gam, .mat, .GAM or .MAT (repeated copies too) and appends
   * newExtension; an empty newExtension just removes the old one. Extensions are stripped in array
   * order: "a.mat.gam" with ".mat" loses .gam, then .mat, giving "a.mat". Mixed case such as
   * ".Gam" is kept.
   */
  private static String withExtension(String name, String newExtension) {
    String allExtensions[] = { ".gam", ".mat", ".GAM", ".MAT" };
    String noExtName, oldExtension;

    // Checked before trimming, so a name of only spaces trims to empty and still gets the
    // extension, e.g. "  " becomes ".mat"; a truly empty name comes back empty.
    if (name.length() == 0)
      return name;

    noExtName = name.trim();
    for (int i = 0; i < allExtensions.length; i++) {
      oldExtension = allExtensions[i];
      while (noExtName.endsWith(oldExtension))
        noExtName = noExtName.substring(0, noExtName.length() -
          oldExtension.length());
    }

    return noExtName + newExtension;
  }
 
  public final void actionPerformed(ActionEvent e) {
    Object source = e.getSource();

    if (source == browseButton) {
      // Preloads the save dialog with the current name converted to the selected format's dot-form
      // extension, such as ".gam".
      String spec = fileField.getText();
      String pattern = selectedPattern(false);
      spec = withExtension(spec, pattern);

      fbut.util.SaveFileDialog sf = new fbut.util.SaveFileDialog(
        parent, bundle.getString("Export_Game"),
        selectedPattern(true), exportKey.toString());
      sf.setFileName(spec);
      sf.show(true);
      // A null path means the save dialog was cancelled; the field and remembered directory are
      // left unchanged.
      if ((spec = sf.path) == null)
        return;
      exportKey.setValue(sf.getDirectory());
      // The extension is applied again because the chosen path may carry a different one; the
      // export dialog stays open after browsing.
      fileField.setText(withExtension(spec, pattern));
      return;
    }

    if (e.getSource() == okButton) {
      String filename, message = null;
      String fullName, pattern;
      pattern = selectedPattern(false);
      
      // A blank name returns without finish, so the dialog stays open for correction; spaces alone
      // count as blank.
      if (fileField.getText().trim().length() == 0) {
        new fbut.awt.MessageDialog(parent, 3,
                                bundle.getString("Please_select_filename"));
        return;
      }
      filename = fileField.getText();
      filename = withExtension(filename, pattern);
      fullName = filename;
      try {
        FileOutputStream fos;
        fos = new FileOutputStream(filename);
        // Output goes as UTF-8 through a buffered writer, so content reaches the file only as it
        // is flushed, at the latest by close.
        OutputStreamWriter osw = 
          new OutputStreamWriter(fos, Charset.forName("UTF-8"));
        PrintWriter out = 
          new PrintWriter(new BufferedWriter(osw));
        // FIBS-Oldmove and ZenneNix both use writeSummary, told apart by its boolean;
        // Jellyfish-Mat removes invalid games and then uses writeMat2. With no box selected the
        // file is created empty.
        if (formatGroup.getSelection() == fibsOldmoveBox.getModel()) {
          match.writeSummary(out, true);
        } else if (formatGroup.getSelection() == zennenixBox.getModel()) {
          match.writeSummary(out, false);
        } else if (formatGroup.getSelection() == jellyfishBox.getModel()) {
          match.dropInvalidGames();
          match.writeMat2(out);
        }
        out.close();
      } catch (BoardException exception) {
        message = fullName + bundle.getString("could_not_be_exported")
          + exception;
      } catch (IOException exception) {
        message = filename + bundle.getString("IO_error2")
          + exception;
      }
      // After an error the message is shown and execution still reaches finish, so the dialog
      // closes either way.
      if (message != null) {
        new fbut.awt.MessageDialog(parent, 3, message);
      }
    }

    // Reached by OK after writing or failing, and by Cancel, which matches no branch above.
    finish(false);
  }

  /**
   * Only disposes the dialog; switchToBoard is not used.
   */
  protected final void finish(boolean switchToBoard) {
    dispose();
  }
}
