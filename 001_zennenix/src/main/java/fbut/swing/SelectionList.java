package fbut.swing;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import fbut.awt.SelectionEvent;
import fbut.awt.SelectionListener;

/**
 * A list of text rows that tells its SelectionListeners of a changed selection
 * (SelectionEvent type 1) and of an accepted row, by double click or Enter
 * (type 3). The rows come from the subclass through rowCount() and row(int).
 */
public abstract class SelectionList extends JList implements ListSelectionListener {

	private final List<SelectionListener> listeners = new ArrayList<SelectionListener>();
	private final RowModel model = new RowModel();

	protected SelectionList(int visibleRows) {
		setModel(model);
		setVisibleRowCount(visibleRows);
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		addListSelectionListener(this);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					int i = locationToIndex(e.getPoint());
					if (i >= 0) {
						fire(3, i);
					}
				}
			}
		});
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER && getSelectedIndex() >= 0) {
					fire(3, getSelectedIndex());
					// Consumed, so other key handlers do not act on the same Enter.
					e.consume();
				}
			}
		});
	}

	/** the number of rows */
	protected abstract int rowCount();

	/** the text of a row */
	protected abstract String row(int index);

	public final void addListener(SelectionListener l) {
		listeners.add(l);
	}

	public final void removeListener(SelectionListener l) {
		listeners.remove(l);
	}

	/** selects the row and scrolls to it; an index out of range is ignored */
	@Override
	public void setSelectedIndex(int index) {
		// The range check reads rowCount() afresh, so a shrunk source is seen even before refresh.
		if (index >= 0 && index < model.getSize()) {
			super.setSelectedIndex(index);
			ensureIndexIsVisible(index);
		}
	}

	public final void showFirst() {
		setSelectedIndex(0);
	}

	public final void showLast() {
		// On an empty list this is -1 and is ignored.
		setSelectedIndex(model.getSize() - 1);
	}

	/** reads the rows again; the selection stays where it is still in range */
	public void refresh() {
		int selected = getSelectedIndex();
		// The view learns of the new rows before the old selection is put back.
		model.changed();
		// With fewer rows the selection moves to the last one; e.g. row 9 of now 5 rows becomes
		// row 4.
		if (selected >= model.getSize()) {
			selected = model.getSize() - 1;
		}
		if (selected >= 0) {
			setSelectedIndex(selected);
		} else {
			clearSelection();
		}
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Waits for the end of a drag, so one selection change fires one event.
		if (!e.getValueIsAdjusting()) {
			// Only the lowest selected index is reported, even with several rows selected; -1 when
			// none is.
			fire(1, getSelectedIndex());
		}
	}

	private void fire(int type, int index) {
		SelectionEvent se = new SelectionEvent(this, type, index);
		// A copy, so a listener may add or remove listeners while being told.
		for (SelectionListener l : new ArrayList<SelectionListener>(listeners)) {
			l.selectionPerformed(se);
		}
	}

	private final class RowModel extends AbstractListModel {
		private int size;

		@Override
		public int getSize() {
			// The count is stored so changed() knows how many rows there were before.
			size = rowCount();
			return size;
		}

		@Override
		public Object getElementAt(int index) {
			return row(index);
		}

		void changed() {
			int old = size;
			// Covers the old and the new count, so removed and added rows both repaint; e.g. 8
			// rows to 5 reports 0..8.
			fireContentsChanged(this, 0, Math.max(old, getSize()));
		}
	}
}
