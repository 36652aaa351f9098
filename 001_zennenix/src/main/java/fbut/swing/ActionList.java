/*
 * Turns a double click on a row, or Enter with a row selected, into one ActionEvent with command
 * "select". Listeners live in the inherited listenerList under ActionListener.class, so fireAction
 * reaches only those added here.
 */
package fbut.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;

/**
 * A list that sends an ActionEvent (source: the list) when a row is double
 * clicked or Enter is pressed on the selected row.
 */
public class ActionList extends JList {

	public ActionList() {
		this(new DefaultListModel());
	}

	public ActionList(ListModel model) {
		super(model);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// locationToIndex is -1 only for an empty list; below the last row it gives the
				// nearest row, so that click fires too.
				if (e.getClickCount() == 2 && locationToIndex(e.getPoint()) >= 0) {
					fireAction();
				}
			}
		});
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Nothing fires without a selection.
				if (e.getKeyCode() == KeyEvent.VK_ENTER && getSelectedIndex() >= 0) {
					fireAction();
				}
			}
		});
	}

	public void addActionListener(ActionListener l) {
		listenerList.add(ActionListener.class, l);
	}

	public void removeActionListener(ActionListener l) {
		listenerList.remove(ActionListener.class, l);
	}

	private void fireAction() {
		ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "select");
		for (ActionListener l : listenerList.getListeners(ActionListener.class)) {
			l.actionPerformed(e);
		}
	}
}
