/*
 * Read-only Swing table model with a fixed 21 rows and three string columns: dice, move, and MWP.
 * Cells start as empty strings, are replaced through setValueAt, and are returned as stored by
 * getValueAt.
 */
package zennenix.play;

import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

final class MoveTableModel extends AbstractTableModel
{
  private static ResourceBundle playMessages = ResourceBundle.getBundle(
    "zennenix.play.Res");
  private static ResourceBundle commonMessages = ResourceBundle.getBundle(
    "zennenix.Res");
  /**
   * Fixed size: the table always reports 21 rows, whether or not they are filled.
   */
  private int rowCount = 21;
  private String[][] cells;
  // the value column always shows MWP; the constructor flag is ignored
  private boolean mwpMode = true;

  public MoveTableModel(boolean m)
   {
     // Every cell starts as "" so an unfilled row renders blank instead of null.
     cells = new String[rowCount][];

     for (int i = 0; i < cells.length; ++i) {
         cells[i] = new String[getColumnCount()];
         cells[i][0] = cells[i][1] = cells[i][2] = "";
     }
  }

  public final int getRowCount()
  {
    return(this.rowCount);
  }

  /**
   * Field initializers run in declaration order, so mwpMode is already true here and the third
   * caption is the MWP one.
   */
  private String[] columnNames = 
  {
      commonMessages.getString("Dice2"),playMessages.getString("move"),playMessages.getString(mwpMode ? "MWP":"Equity")
    };

  public final String getColumnName(int col)
  {
    return(columnNames[col]);
  }

  /**
   * Always false, so the table cannot be edited through the UI.
   */
  public final boolean isCellEditable(int row,int col)
  {
    return(false);
  }

  public final int getColumnCount()
  {
    return(3);
  }

  public final void setValueAt(Object o,int row,int col)
  {
    // The value must be a String, since the cast throws otherwise, and it is stored trimmed. row
    // must be 0–20 and col 0–2.
    cells[row][col] = ((String)o).trim();
  }

  public final Object getValueAt(int row,int col)
  {
    return(cells[row][col]);
  }
}
