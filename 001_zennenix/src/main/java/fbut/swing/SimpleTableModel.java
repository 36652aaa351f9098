package fbut.swing;

import javax.swing.table.DefaultTableModel;

/**
 * A table model of a fixed number of rows under the given column names,
 * whose cells the program fills and the user cannot edit.
 */
public class SimpleTableModel extends DefaultTableModel {

	public SimpleTableModel(Object[] columnNames, int rows) {
		super(columnNames, rows);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// Stops editing in the table only; setValueAt still changes cells.
		return false;
	}
}
