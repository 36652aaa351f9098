/*
 * Keeps a dialog's scroll pane preferred size in step with the dialog by adding each resize's size
 * change, keeping the last seen dialog size in its tableSize field.
 */
package zennenix.play;

final class ResizeAdjuster extends java.awt.event.ComponentAdapter {
    private RollDistributionDialog view;

    ResizeAdjuster(RollDistributionDialog view) {
	super();
	this.view = view;
    }

    // Grows or shrinks the content's preferred size by the change in the view's size.
    @Override
    public final void componentResized(java.awt.event.ComponentEvent componentevent) {
	java.awt.Dimension dimension = view.getSize();
	// The first event has no earlier size, so the change is zero.
	if (view.tableSize == null) {
	    view.tableSize = dimension;
	}
	java.awt.Dimension preferredSize = view.scrollPane.getPreferredSize();
	preferredSize.height += dimension.height - view.tableSize.height;
	preferredSize.width += dimension.width - view.tableSize.width;
	view.scrollPane.setPreferredSize(preferredSize);
	// The next event measures from here; for example, a width going from 400 to 450 adds 50.
	view.tableSize = dimension;
    }
}
