/*
 * Modal dialog that parses a FIBS client log into matches, lists them, and then either writes one
 * match to a file or adds one or all of them to the current database. Loading a log, by Enter in
 * the log field or through its browse button, runs analyzeLog. That passes the shared matches
 * vector and errorFlags to FibsLogParser, rebuilds the list and enables the three action buttons
 * only when at least one match was found. Extract and single import act on selectedMatch, and the
 * output extension follows the format boxes through selectedPattern and itemStateChanged. The
 * player name is read from ConfigStore on construction and stored back in finish.
 */
package zennenix;

import fbut.util.FileLocator;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.BitSet;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public final class FibsLogDialog
extends fbut.swing.EscapeDialog
implements ActionListener, ItemListener
{
  /**
   * Remembered directories, exportKey for the extraction target and fibsLogKey for the log; both
   * are static, so they carry over between dialogs.
   */
  private static fbut.util.PersistentPath exportKey
     = new fbut.util.PersistentPath("FibsLogEx");
  private static fbut.util.PersistentPath fibsLogKey
     = new fbut.util.PersistentPath("FibsLog");

  private static ResourceBundle bundle
     = ResourceBundle.getBundle("zennenix.Res");

  private static ImageIcon fibs3Icon, macFibsIcon, logIcon;

  static {
    // Both icons are looked up on the class path under the application's image directory, and each
    // ImageIcon is built from the located file's absolute path.
    String classPath1 = System.getProperty("java.class.path");
    String classPath2 = classPath1;
    StringBuilder builder0 = new StringBuilder();
    builder0.append(fbut.awt.AppPaths.getInstance().getImageDirectory());
    builder0.append("/fibs3.gif");
    String string0 = builder0.toString();

    File file0 = fbut.util.FileLocator.locate(
       classPath1,
       string0);
    fibs3Icon = new ImageIcon(file0.getAbsolutePath());

    StringBuilder builder1 = new StringBuilder();
    builder1.append(fbut.awt.AppPaths.getInstance().getImageDirectory());
    builder1.append("/MacFibs.gif");
    String string1 = builder1.toString();

    file0 = fbut.util.FileLocator.locate(
       classPath2,
       string1);
    macFibsIcon = new ImageIcon(file0.getAbsolutePath());
  }

  /**
   * Matches parsed from the current log, in list order; a matchList index is used directly as an
   * index here.
   */
  private Vector matches;
  /**
   * Bit i marks matches element i as having errors; analyzeLog reads it to append the errors note
   * to that list entry.
   */
  private BitSet errorFlags;

  /**
   * Version 1 selects the Fibs /W title, the fibs3 icon, the *.log filter and the true flag passed
   * to the parser; 2 and 3 pick the other two title names, and any value other than 1 uses the
   * MacFibs icon and the *.* filter.
   */
  private int fibsVersion;

  private JTextField outputField;
  private JButton destBrowseButton;

  private JTextField logField;
  private JButton logBrowseButton;

  private JTextField whoIsYouField;

  private JList matchList;

  private JButton importDbButton, extractButton, importAllButton, closeButton;

  private ButtonGroup formatGroup;
  private JCheckBox oldmoveBox, zennenixBox, jellyfishBox;

  /**
   * Set from DatabaseManager on each import click.
   */
  private Database database;

  public FibsLogDialog(JFrame frame, int version) {
    super(frame, true);

    String fibsName;

    fibsName = "Fibs /W";

    // Any version other than 2 or 3, including 1, keeps the Fibs /W name.
    if (version == 2) 
      fibsName = "MacFibs";
    else if (version == 3)
      fibsName = "JavaFibs";

    setTitle(bundle.getString("Zennenix_Analyze") + fibsName + " Log");

    fibsVersion = version;

    matches = new Vector();
    errorFlags = new BitSet();

    // Odd rows hold content and even rows are gaps: title 1, log label 3, log field with browse 5,
    // player name 7, list label 9, list 11, output label 13, output field with browse 15, format
    // box 17, buttons 19; column 5 holds the browse buttons and is at least 40dlu wide.
    FormLayout logFormLayout = 
      new FormLayout(
        "p, 2dlu, f:p:g, 2dlu, max(40dlu;p)",    // columns
"p, 2dlu, p, 2dlu, p, 2dlu, p, 2dlu, p, 2dlu, p, 2dlu, p, 2dlu, p, 2dlu, p, 5dlu, p");

    PanelBuilder builder = new PanelBuilder(logFormLayout);
    builder.setDefaultDialogBorder();
    CellConstraints cc = new CellConstraints();

    // logIcon is static but reassigned by every constructor from the version.
    logIcon = version == 1 ? fibs3Icon : macFibsIcon;

    JLabel titleLabel = new JLabel(bundle.getString("Analyze") 
       + fibsName + " Log");
    if (logIcon != null) titleLabel.setIcon(logIcon);

    JLabel logLabel = new JLabel(bundle.getString("Logfile_to_Analyze"));
    logField = new JTextField(30);
    logBrowseButton = new JButton("...");

    JLabel whoIsYouLabel = new JLabel(bundle.getString("Who_is_YOU_"));
    whoIsYouField = new JTextField(20);

    // Player name stored by an earlier finish; when none is stored the field starts as You.
    String whoIsYou = ConfigStore.getString("General",
                                            "WhoIsYou");
    if (whoIsYou == null)
      whoIsYou = "You";
    whoIsYouField.setText(whoIsYou);

    JLabel matchesLabel = new JLabel(bundle.getString("Matches"));
    matchList = new JList();
    JScrollPane matchScroller =
      new JScrollPane(matchList,
                          JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                          JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    matchScroller.setPreferredSize(new Dimension(220, 120));

    JLabel outputLabel = new JLabel(
      bundle.getString("Destination_for_Extraction"));
    outputField = new JTextField(30);
    destBrowseButton = new JButton("...");

    JPanel exportFormatBox = new JPanel();
    formatGroup = new ButtonGroup();
    exportFormatBox.setLayout(new GridLayout(1, 3)); // 3 cols
    exportFormatBox.setBorder(
      BorderFactory.createTitledBorder(
        bundle.getString("Extract_Format")));

    oldmoveBox = new JCheckBox("FIBS-Oldmove", false);
    exportFormatBox.add(oldmoveBox);

    zennenixBox = new JCheckBox("ZenneNix", false);
    exportFormatBox.add(zennenixBox);

    jellyfishBox = new JCheckBox("Jellyfish-Mat", true);
    exportFormatBox.add(jellyfishBox);

    // Grouping makes the three boxes mutually exclusive, with Jellyfish-Mat selected at start.
    formatGroup.add(oldmoveBox);
    formatGroup.add(zennenixBox);
    formatGroup.add(jellyfishBox);
    
    extractButton = new JButton(bundle.getString("Extract"));
    importDbButton = new JButton(bundle.getString("Import_in_DB"));
    importAllButton = new JButton(bundle.getString("Import_All"));
    closeButton = new JButton(bundle.getString("Close1"));

    builder.add(titleLabel, cc.xywh(1, 1, 3, 1));
    builder.add(logLabel, cc.xywh(1, 3, 3, 1));
    builder.add(logField, cc.xywh(1, 5, 3, 1));
    builder.add(logBrowseButton, cc.xy(5, 5));
    builder.add(whoIsYouLabel, cc.xy(1, 7));
    builder.add(whoIsYouField, cc.xywh(3, 7, 3, 1));

    builder.add(matchesLabel, cc.xywh(1, 9, 3, 1));
    builder.add(matchScroller, cc.xywh(1, 11, 5, 1));
   
    builder.add(outputLabel, cc.xywh(1, 13, 3, 1));
    builder.add(outputField, cc.xywh(1, 15, 3, 1));
    builder.add(destBrowseButton, cc.xy(5, 15));

    builder.add(exportFormatBox, cc.xywh(1, 17, 5, 1));

    JButton[] btnList =
      new JButton[] { extractButton, importDbButton,
                      importAllButton, closeButton };
    builder.add(
      ButtonBarFactory.buildCenteredBar(btnList), cc.xywh(1, 19, 5, 1));
    getContentPane().add(builder.getPanel());
    // Close, not Extract or an import, is the default button, so the default action never writes a
    // file or database.
    getRootPane().setDefaultButton(closeButton);

    // extract and import buttons stay disabled until a log with matches is loaded
    setImportButtonsEnabled(false);

    Font font = destBrowseButton.getFont();
    // Bold form of the button's own font, same name and size, used for both browse buttons.
    Font boldFont = new Font(font.getFontName(), Font.BOLD,
                               font.getSize());
    destBrowseButton.setFont(boldFont);
    logBrowseButton.setFont(boldFont);

    pack();

    addWindowListener(new FibsLogBoxCloser(this));

    closeButton.addActionListener(this);
    importDbButton.addActionListener(this);
    extractButton.addActionListener(this);
    // Enter in the log field analyzes the typed path, and Enter in the output field rewrites its
    // extension for the selected format.
    logField.addActionListener(this);
    outputField.addActionListener(this);
    importAllButton.addActionListener(this);
    logBrowseButton.addActionListener(this);
    destBrowseButton.addActionListener(this);
    // Format changes go to itemStateChanged, which swaps the output name's extension.
    oldmoveBox.addItemListener(this);
    zennenixBox.addItemListener(this);
    jellyfishBox.addItemListener(this);
  }

  protected final String getWinPosName() {
    return "FibsLogBox";
  }

  protected final void finish(boolean switchToBoard) {
    // Stores the trimmed player name so the next dialog starts with it, then disposes; reached
    // from Close and from the window-close listener.
    ConfigStore.putString("General",
       "WhoIsYou",
       whoIsYouField.getText().trim());
    dispose();
  }

  public final void setVisible(boolean vis) {
    // Centered with a null reference window rather than the parent frame.
    if (vis)
      fbut.awt.ScreenUtils.centerWindow(this, null);
    super.setVisible(vis);
  }
 
  private void setImportButtonsEnabled(boolean doEnable) {
    if (doEnable) {
      importDbButton.setEnabled(true);
      extractButton.setEnabled(true);
      importAllButton.setEnabled(true);
    } else {
      importDbButton.setEnabled(false);
      extractButton.setEnabled(false);
      importAllButton.setEnabled(false);
    }
  }

  private boolean analyzeLog(String filename) {
    // Earlier results are cleared and a new list model replaces the old one, so the list shows
    // only the log just parsed.
    matches.removeAllElements();
    DefaultListModel model = new DefaultListModel();

    String message = null;
    logField.setText(filename);
    // Parsing happens inside the FibsLogParser constructor, since nothing else is called before
    // isFinished is read, so the wait cursor covers the whole parse.
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    FibsLogParser parser =
      new FibsLogParser(filename,
                              matches,
                              errorFlags,
                              whoIsYouField.getText().trim(),
                              fibsVersion == 1);
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    // An incomplete parse is reported but not fatal: matches collected so far are still listed and
    // can be extracted or imported.
    if (!parser.isFinished())
      message = filename + bundle.getString("could_not_be_parsed");
    if (message != null)
      new fbut.awt.MessageDialog(parent, 3, message);

    StringBuffer buffer = new StringBuffer(60);
    for (int i = 0; i < matches.size(); i++) {
      Match match = (Match)matches.elementAt(i);
      buffer.setLength(0);
      buffer.append(match.describe());
      if (errorFlags.get(i))
        buffer.append(bundle.getString("errors"));
      model.addElement(buffer.toString());
    }
    matchList.setModel(model);
    // Buttons are enabled whenever at least one match is listed, even after a failed parse.
    setImportButtonsEnabled(matches.size() > 0);
    // The result mirrors isFinished; both callers in this class ignore it.
    if (parser.isFinished())
      return true;
    else
      return false;
  }

  /**
   * Same mapping as in ExportMatchBox: *.gam for FIBS-Oldmove and ZenneNix, *.mat for
   * Jellyfish-Mat, * with none; withDot false drops the star, giving .gam, .mat or an empty
   * string.
   */
  private String selectedPattern(boolean withDot) {
    String pattern = "*";
    if (formatGroup.getSelection() == oldmoveBox.getModel()) {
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

  private Match selectedMatch() {
    int index;
    Match selectedMatch;

    // With nothing selected and exactly one match, that match is used; with none or several a
    // message is shown and null returned, e.g. three listed matches and no selection give null.
    index = matchList.getSelectedIndex();
    if (index == -1) {
      if (matches.size() != 1) {
        new fbut.awt.MessageDialog(parent, 3,
                                bundle.getString("Please_select_a_match"));
      return null;
      }
      index = 0;
    }

    return (Match)matches.elementAt(index);
  }

  public final void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    int index = -1;
    Match theMatch;

    if (source == closeButton) {
      finish(false);
      return;
    }

    if (source == extractButton) {
      // The name is used as typed, untrimmed and without extension rewriting; only a completely
      // empty field is rejected.
      String filename = outputField.getText();
      String message = null;

      if (filename.length() == 0) {
        new fbut.awt.MessageDialog(parent, 3,
                                bundle.getString("Please_select_Outputfile"));
        return;
      }

      theMatch = selectedMatch();
      if (theMatch == null)
        return;

      try {
        File outFile;
        FileOutputStream fos;
        // The finally block resets the cursor on every exit, including the returns after an error
        // message.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        outFile = new File(filename);
        fos = new FileOutputStream(outFile);
        OutputStreamWriter osw =
          new OutputStreamWriter(fos, Charset.forName("UTF-8"));
        PrintWriter out = 
          new PrintWriter(new BufferedWriter(osw));

        if (formatGroup.getSelection() == oldmoveBox.getModel()) {
          theMatch.writeSummary(out, true);
        } else if (formatGroup.getSelection() == zennenixBox.getModel()) {
          theMatch.writeSummary(out, false);
        } else if (formatGroup.getSelection() == jellyfishBox.getModel()) {
          theMatch.dropInvalidGames();
          theMatch.writeMat2(out);
        }
        out.close();
      } catch (IOException exception) {
        message = bundle.getString("IOProblem")
           + exception;
        new fbut.awt.MessageDialog(parent, 3, message);
        return;
      } catch (BoardException exception) {
        message = filename
           + bundle.getString("could_not_be_written2")
           + exception;
        new fbut.awt.MessageDialog(parent, 3, message);
        return;
      } finally {
         setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
      return;
    }

    if (source == importDbButton || source == importAllButton) {
      database = DatabaseManager.getCurrent();
      if (database == null) {
        new fbut.awt.MessageDialog(parent, 3,
                                bundle.getString("Please_select_a_Database"));
        return;
      }

      // cnt counts successful addMatch calls against numToAdd, which is 1 for a single import and
      // the match count for Import All.
      int cnt = 0;
      int numToAdd = 1;

      try {
        if (source == importAllButton) {
          numToAdd = matches.size();
          for (index = 0; index < numToAdd; index++) {
            theMatch = (Match)matches.elementAt(index);
            database.addMatch(theMatch);
            cnt++;
          }
        } else {
          theMatch = selectedMatch();
          if (theMatch != null) {
            database.addMatch(theMatch);
            cnt++;
          }
        }
      } catch (IOException exception) {
        new fbut.awt.MessageDialog(parent, 3,
           bundle.getString("Writing_to_db")
           + exception);
        return;
      }
      // The counts differ only when a single import had no match to add: cnt 0 against numToAdd 1
      // reports 0 of 1 after selectedMatch's own message.
      if (numToAdd != cnt) {
        new fbut.awt.MessageDialog(parent, 1,
           cnt
           + bundle.getString("of")
           + numToAdd
           + bundle.getString("Import_s_are_ok"));
      } else {
        new fbut.awt.MessageDialog(parent, 1,
           bundle.getString("Import_is_ok"));
      }

      return;
    }

    if (e.getSource() == logField) {
      analyzeLog(logField.getText());
      return;
    }

    if (e.getSource() == outputField) {
      String pattern = selectedPattern(false);
      String spec = outputField.getText();

      // Keeps the name but replaces its extension with the selected format's through
      // FileExtensions.replaceExtension.
      outputField.setText(FileExtensions.replaceExtension(spec, pattern));
      return;
    }

    if (source == logBrowseButton) {
      String spec = logField.getText();
      fbut.util.FrameDialog of;
      String patt = fibsVersion == 1 ? "*.log" : "*.*";
      of = new fbut.util.FrameDialog(parent, bundle.getString("Load_Fibslog"),
                        patt, fibsLogKey.toString());
      // A current path preloads the dialog with a wildcard for its extension, cut at the last dot:
      // logs/today.txt becomes *.txt.
      if (spec.length() > 0) {
        int j = spec.lastIndexOf(".");
        if (j >= 0) {
          spec = spec.substring(j);
          spec = "*" + spec;
          of.setFileName(spec);
        }
      }
      of.show(true);
      // A null path means the dialog was cancelled; otherwise the directory is remembered and the
      // chosen log is analyzed at once.
      if ((spec = of.path) == null)
        return;
      fibsLogKey.setValue(of.getDirectory());
      analyzeLog(spec);
      return;
    }

    if (source == destBrowseButton) {
      String spec = outputField.getText();
      String pattern;
      pattern = selectedPattern(false);
      // The field text is first given the format's extension; only the part of that result from
      // its last dot is preloaded, as a wildcard such as *.mat.
      spec = FileExtensions.replaceExtension(spec, pattern);

      fbut.util.SaveFileDialog sf = new fbut.util.SaveFileDialog(
        parent, bundle.getString("Outfile"),
        selectedPattern(true), exportKey.toString());

      if (spec.length() > 0) {
        int j = spec.lastIndexOf(".");
        if (j >= 0) {
          String ext = spec.substring(j);
          ext = "*" + ext;
          sf.setFileName(ext);
        }
      }
      sf.show(true);
      if ((spec = sf.path) == null)
        return;
      exportKey.setValue(sf.getDirectory());
      // The chosen path gets the selected format's extension before it is shown.
      outputField.setText(FileExtensions.replaceExtension(spec, pattern));
      return;
    }
  }

  /**
   * Runs for the box being deselected as well as the one being selected, since the state change is
   * not checked, so the last event's source decides. A name ending in .gam or .mat in any case has
   * those four characters replaced: out.MAT becomes out.gam when the ZenneNix box is the source;
   * other extensions are left alone.
   */
  public final void itemStateChanged(ItemEvent e) {
    Object source = e.getSource();
    String spec, ext;

    spec = outputField.getText();
    // An empty output field returns at once, which also skips the scroll below.
    if (spec.equals(""))
      return;

    ext = spec.toLowerCase();
    if (ext.endsWith(".gam") || ext.endsWith(".mat")) {
      spec = spec.substring(0, spec.length() - 4);
      if (source == oldmoveBox || source == zennenixBox)
        spec += ".gam";
      else if (source == jellyfishBox)
        spec += ".mat";

      outputField.setText(spec);
    }
 
    // Keeps the selected match scrolled into view after the field update.
    matchList.ensureIndexIsVisible(matchList.getSelectedIndex());
  }
}
