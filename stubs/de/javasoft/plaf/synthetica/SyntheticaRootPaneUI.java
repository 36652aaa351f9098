package de.javasoft.plaf.synthetica;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicRootPaneUI;

/**
 * Stand-in for Synthetica's SyntheticaRootPaneUI (a commercial look and feel
 * not served by any registry), with the one member zennenix.menu.MainFrame
 * calls: the title pane that the look and feel draws in the frame, whose
 * height MainFrame adds. This stand-in draws no title of its own, so its title
 * pane is an empty component.
 */
public class SyntheticaRootPaneUI extends BasicRootPaneUI {

	private final JComponent titlePane = new JPanel();

	/**
	 * This pane is never added to a root pane or laid out, so its getHeight() stays 0, unlike the
	 * title pane Synthetica draws in the frame.
	 */
	public JComponent getTitlePane() {
		return titlePane;
	}
}
