package fbut.swing;

import java.awt.FontMetrics;

import javax.swing.JTable;

/**
 * Helpers for tables.
 */
public final class TableUtils {

	/** gap added to the text width, for the cell's border and margins */
	private static final int MARGIN = 8;

	private TableUtils() {
	}

	/** the column width that shows the text in the table's font */
	public static int computeColumnWidth(JTable table, String text) {
		FontMetrics fm = table.getFontMetrics(table.getFont());
		// Null counts as empty text; e.g. a 40 pixel text with spacing 1 gives 49.
		return fm.stringWidth(text == null ? "" : text) + MARGIN + table.getIntercellSpacing().width;
	}
}
