package fbut.swing;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import fbut.awt.IconSet;

/**
 * Draws tree nodes with the icons of an IconSet: collapsed (off) and expanded
 * (on) icons for inner nodes, the node (disabled) icon for leaves; selected
 * rows get the set's current icons.
 */
public class TreeIconRenderer extends DefaultTreeCellRenderer {

	private final IconSet icons;

	public TreeIconRenderer(IconSet icons) {
		this.icons = icons;
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
			boolean expanded, boolean leaf, int row, boolean hasFocus) {
		// The default renderer sets text, colours and selection first; only the icon is replaced.
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		Icon icon;
		if (leaf) {
			icon = selected ? icons.currentDisabledIcon : icons.disabledIcon;
		} else if (expanded) {
			// An expanded inner node takes the set's hover icon, a collapsed one its plain icon.
			icon = icons.getHoverIcon(selected);
		} else {
			icon = icons.getIcon(selected);
		}
		setIcon(icon);
		return this;
	}
}
