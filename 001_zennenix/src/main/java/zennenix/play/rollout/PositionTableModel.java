/*
 * Keeps a fixed grid of strings behind a Swing table of positions: 99 rows, each with a running
 * number followed by a position id, match id and file name. The table reads cells through
 * getRowCount, getColumnCount and getValueAt, and stores edits through setValueAt, all in the same
 * rows array.
 */
package zennenix.play.rollout;

import javax.swing.table.AbstractTableModel;

/**
 * Table model listing positions with their position id, match id and file name.
 */
final class PositionTableModel extends AbstractTableModel
{
	String[][]rows;

	private PositionTableModel(int rowCount)
	{

		this.rowCount = 99;


	this.rows = new String[this.rowCount][];
	for(int i = 0 ; i < this.rows.length ; i ++)
	{
		this.rows[i] = new String[this.getColumnCount()];
		this.rows[i][0] = String.valueOf(i+1);
		this.rows[i][1] = this.rows[i][2] = this.rows[i][3] = "";
	}
	}

	public PositionTableModel()
	{
		this(99);
	}

	public final int getRowCount()
	{
		return(this.rowCount);
	}

	private int rowCount;

	private String[]columnNames = {"No.","Position-ID","Match-ID","Filename"};

	public final String getColumnName(int index)
	{
		return(this.columnNames[index]);
	}

	public final boolean isCellEditable(int row,int column)
	{
		// Column 0, the row number, is read-only.
		if(column > 0)
			return(true);
		else return(false);
	}

	public final int getColumnCount()
	{
		return(4);
	}

	public final void setValueAt(Object pValue,int pRow,int pColumn)
	{
		// Stored values are trimmed; a value that is not a String throws ClassCastException, and
		// null throws NullPointerException.
		this.rows[pRow][pColumn] = ((String)pValue).trim();
	}

	public final Object getValueAt(int pRow,int pColumn)
	{
		return(this.rows[pRow][pColumn]);
	}
}
