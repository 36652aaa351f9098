/*
 * Turns a mouse click into an ActionEvent whose command is the label's text, which is null when
 * built with the icon-only constructor. Listeners sit in the inherited listenerList; fireAction is
 * protected so subclasses can fire it too.
 */
package fbut.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * A label with an image that tells its ActionListeners when it is clicked.
 */
public class ImageLabel extends JLabel {

	public ImageLabel(Icon icon, int horizontalAlignment) {
		this(null, icon, horizontalAlignment);
	}

	public ImageLabel(String text, Icon icon, int horizontalAlignment) {
		super(text, icon, horizontalAlignment);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A disabled label swallows clicks without an event.
				if (isEnabled()) {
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

	protected void fireAction() {
		ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getText());
		for (ActionListener l : listenerList.getListeners(ActionListener.class)) {
			l.actionPerformed(e);
		}
	}
}
