/*
 * Dialog for starting many rollouts at once: a table holds position strings, match-state strings
 * and optional file names, filled from a CSV file, and an output directory is chosen above it.
 * Start walks every row, skips rows whose position is not 14 characters or whose match state is
 * not 12, and hands each valid row to the position dialog with a target file in the output
 * directory. The output directory and the CSV folder are remembered through PersistentPath keys.
 * Cancel, closing the window and the end of Start all hide and dispose the dialog.
 */
package zennenix.play.rollout;

import zennenix.MatchInfo;
import zennenix.Position;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import fbut.awt.AppPaths;
import fbut.awt.MessageDialog;
import fbut.awt.ScreenUtils;
import fbut.swing.EscapeDialog;
import fbut.util.FrameDialog;
import fbut.util.PersistentPath;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableColumn;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BatchRolloutBox
  extends EscapeDialog
  implements ActionListener
{
  private static Logger logger = LoggerFactory.getLogger("BatchRolloutBox");
  private static ResourceBundle bundle = ResourceBundle.getBundle("zennenix.play.Res");
  private static String title = bundle.getString("BatchRollout");
  /**
   * Static and so shared by every instance: a value set here is where the next dialog's field and
   * chooser start.
   */
  private static PersistentPath lastDirectory = new PersistentPath("BatchRolloutBoxDir");
  private static PersistentPath lastCsvFile = new PersistentPath("BatchRolloutBoxCSV");
  private JLabel titleLabel;
  private JButton loadCsvButton;
  private JButton cancelButton;
  private JButton startButton;
  private JTable rolloutTable;
  private JScrollPane tableScroll;
  private JLabel directoryLabel;
  private JTextField directoryField;
  private JButton browseButton;
  private PositionTableModel tableModel;
  
  public BatchRolloutBox(JFrame frame)
  {
    super(frame, title, false);
    
    titleLabel = new JLabel(title);
    cancelButton = new JButton(bundle.getString("Cancel1"));
    startButton = new JButton(bundle.getString("StartRollout"));
    loadCsvButton = new JButton(bundle.getString("LoadCSV"));
    rolloutTable = AppPaths.getInstance().createTable();
    tableModel = new PositionTableModel();
    rolloutTable.setModel(tableModel);
    // Column 0 is kept narrow; columns 1 to 3 hold position, match state and file name, as read by
    // the start action and the CSV loader.
    TableColumn column = rolloutTable.getColumnModel().getColumn(0);
    column.setPreferredWidth(22);
    // 20 and 30 are the ScrollPaneConstants values for vertical and horizontal scrollbars shown as
    // needed.
    tableScroll = new JScrollPane(rolloutTable, 20, 30);
    tableScroll.setPreferredSize(new Dimension(450, 260));
    // One column, four rows with gaps: title, directory row, table (the only growing row),
    // buttons.
    FormLayout layout = new FormLayout("max(66dlu;p):g", "p, 2dlu, p, 2dlu, p:g, 3dlu, p");
    
    PanelBuilder builder = new PanelBuilder(layout);
    builder.setDefaultDialogBorder();
    
    CellConstraints cc = new CellConstraints();
    // The layout variable is reused for the inner directory row of label, field and browse button.
    layout = new FormLayout("max(56dlu;p), 2dlu, min(180dlu;p):g, 2dlu, p", "p");
    PanelBuilder directoryBuilder;
    (directoryBuilder = new PanelBuilder(layout)).add(directoryLabel = new JLabel("Directory:"), cc.xy(1, 1));
    directoryField = new JTextField(45);
    
    String last = lastDirectory.toString();
    // A stored value of one character or less is ignored and the field starts empty.
    if ((last != null) && (last.length() > 1)) {
      directoryField.setText(last);
    }
    browseButton = new JButton("...");
    directoryBuilder.add(directoryField, cc.xy(3, 1));
    directoryBuilder.add(browseButton, cc.xy(5, 1));
    


    JPanel buttonPanel = ButtonBarFactory.buildCenteredBar(new JButton[] { loadCsvButton, cancelButton, startButton });
    


    builder.add(titleLabel, cc.xy(1, 1));
    builder.add(directoryBuilder.getPanel(), cc.xy(1, 3));
    builder.add(tableScroll, cc.xy(1, 5));
    builder.add(buttonPanel, cc.xy(1, 7));
    
    getContentPane().add(builder.getPanel());
    // Enter in the dialog triggers Start.
    getRootPane().setDefaultButton(startButton);
    pack();
    

    // Closing the window goes through finish, like Cancel.
    addWindowListener(new BatchRolloutCloseAdapter(this));
    

    startButton.addActionListener(this);
    cancelButton.addActionListener(this);
    browseButton.addActionListener(this);
    loadCsvButton.addActionListener(this);
    pack();
  }
  
  protected final String getWinPosName()
  {
    return "BatchRolloutBox";
  }
  

  public final void setVisible(boolean b)
  {
    if (b) {
      ScreenUtils.centerWindow(this, parent);
    }
    super.setVisible(b);
  }
  
  public final void actionPerformed(ActionEvent event)
  {
    Object source = event.getSource();
    if (source == startButton)
    {
      String dirOut = directoryField.getText().trim();
      if ((dirOut == null) || (dirOut.length() == 0)) {
        dirOut = RolloutJob2.defaultDirectory();
      }
      // A trailing separator is added unless the path is one character long: with '/' as
      // separator, "out" becomes "out/" while "/" stays as is.
      if ((dirOut.length() > 1) && (dirOut.charAt(dirOut.length() - 1) != File.separatorChar)) {
        dirOut = dirOut + File.separatorChar;
      }
      // Each row is tried on its own; an exception is logged and the loop moves on to the next
      // row.
      for (int i = 0; i < tableModel.getRowCount(); i++) {
        try
        {
          String position1 = (String)tableModel.getValueAt(i, 1);
          String matchState = (String)tableModel.getValueAt(i, 2);
          String filename = ((String)tableModel.getValueAt(i, 3)).trim();
          
          // Rows with a position of other than 14 characters or a match state of other than 12,
          // blank rows included, are skipped without a message.
          if ((position1 != null) && (position1.length() == 14) && (matchState != null) && (matchState.length() == 12))
          {
            MatchInfo match = new MatchInfo(matchState);
            Position pos = new Position(position1, match);
            // Without a file name, the name is built from the two player names.
            if ((filename == null) || (filename.length() == 0)) {
              filename = RolloutJob2.makeFileName(pos.getNameGreen(), pos.getNameRed());
            }
            PositionDialog.showRolloutWithWeights(parent, pos, null, new File(dirOut, filename));
          } } catch (Exception e) { logger.error("unexpected", e);
        }
      }
      // The dialog closes after the loop whether or not any row was valid.
      finish(true);
    } else if (source == cancelButton) {
      finish(false);
    } else if (source == browseButton) {
      String initialPath = directoryField.getText();
      if ((initialPath == null) || (initialPath.length() == 0)) {
        // With an empty field, the chooser starts in the current directory.
        initialPath = ".";
      }
      FrameDialog dlg = new FrameDialog(parent, bundle.getString("DirSaveRollout"), "", initialPath);
      dlg.setDirectoryMode(true);
      dlg.show(true);
      String selectedPath = null;
      // With no selected path, nothing is stored and the field keeps its text.
      if ((selectedPath = dlg.path) == null) {
        return;
      }
      // The remembered value is the chooser's directory, while the field gets the selected path.
      lastDirectory.setValue(dlg.getDirectory());
      directoryField.setText(selectedPath);
    } else if (source == loadCsvButton) {
      FrameDialog dlg = new FrameDialog(parent, bundle.getString("LoadCSVFile"), "*.csv", lastCsvFile.toString());
      dlg.show(true);
      String selectedPath = null;
      if ((selectedPath = dlg.path) == null) {
        return;
      }
      // Only the CSV's folder is remembered, as the start point of the next CSV chooser.
      lastCsvFile.setValue(dlg.getDirectory());
      loadCsv(selectedPath);
    }
  }
  
  protected final void finish(boolean ok)
  {
    setVisible(false);
    dispose();
  }
  
  private void loadCsv(String path)
  {
    try
    {
      // A line is a 14-character position, one or more semicolons, commas, tabs or spaces, a
      // 12-character match state, optional separators, then the rest as file name; for example 14
      // characters, a comma, 12 characters, a comma and name.xml give those three groups, and find
      // accepts the match anywhere in the line.
      Pattern p = Pattern.compile("(.{14})[;,\t ]+(.{12})[;,\t ]*(.*)");
      PositionTableModel mod = tableModel;
      // New rows are appended after the last row whose position cell is filled, so loading a
      // second file adds to the first.
      int i = mod.getRowCount() - 1;boolean first = true;int startRow = -1;
      for (; 
          i >= 0; i--)
      {
        // Scans upward for the last filled row. If the table is full, startRow is past the last
        // row and nothing is loaded.
        if ((mod.rows[i][1] != null) && (mod.rows[i][1].length() > 0))
        {
          first = false;
          startRow = i + 1;
          break;
        }
      }
      // No filled row was found, so loading starts at the top.
      if (first) {
        startRow = 0;
      }
      int currentRow = startRow;
      DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)));
      
      String line;
      // Reading stops at end of file or when the table has no rows left; further lines are
      // dropped.
      while (((line = in.readLine()) != null) && (currentRow < tableModel.getRowCount())) {
        
        Matcher m;
        // Lines that don't fit the pattern, such as a header, are skipped without taking a row.
        if ((m = p.matcher(line)).find())
        {
          tableModel.setValueAt(m.group(1), currentRow, 1);
          tableModel.setValueAt(m.group(2), currentRow, 2);
          tableModel.setValueAt(m.group(3), currentRow, 3);
          currentRow++;
        }
      }
      // One change event after the loop refreshes the whole table.
      tableModel.fireTableDataChanged();
    } catch (Exception e) {
      logger.error("can't raead csv", e);
      // Rows set before a failure stay in the model; the error is logged and reported in a dialog.
      new MessageDialog(parent, 3, bundle.getString("CantLoadCSV"));
    }
  }
}
