package fbut.swing;

import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/**
 * A table whose column headers show tooltips[i] as the tooltip of column i.
 */
public class TooltipTable extends JTable {

	/** one tooltip per column of the model; null or too short shows none */
	public String[] tooltips;

	@Override
	protected JTableHeader createDefaultTableHeader() {
		return new JTableHeader(columnModel) {
			@Override
			public String getToolTipText(MouseEvent e) {
				int view = columnAtPoint(e.getPoint());
				// No column under the mouse, or no tooltips, shows no tooltip.
				if (view < 0 || tooltips == null) {
					return null;
				}
				// Tooltips follow model columns, so a moved column keeps its tooltip.
				int model = convertColumnIndexToModel(view);
				return model < tooltips.length ? tooltips[model] : null;
			}
		};
	}
}
