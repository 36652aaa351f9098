package fbut.swing;

import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <code>LabelPanel</code> is an Flow Layout Container for components in Labels, which
 * means, there can be ImageIcon, String or any other components in it!
 * 
 */

public final class LabelPanel extends JPanel {

	/**
	 * Every argument is added in order; a null entry throws NullPointerException.
	 */
	public LabelPanel(final Object... components) {
		setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof String)
				add(new JLabel((String) components[i]));
			else if (components[i] instanceof ImageIcon)
				add(new JLabel((ImageIcon) components[i]));
			else if (components[i] instanceof JComponent)
				add((JComponent) components[i]);
			else
				throw new IllegalArgumentException("Unsupported type :" + components[i].getClass().getName());
		}
	}
}
