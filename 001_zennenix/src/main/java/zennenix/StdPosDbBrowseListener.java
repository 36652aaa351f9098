/*
 * Opens a file chooser for *.pdb files that starts in PositionDB.oldDirPos. When a path is chosen,
 * it stores the chosen directory for next time and writes the path into the dialog's field.
 */
package zennenix;

final class StdPosDbBrowseListener implements java.awt.event.ActionListener {
	@Override
	public final void actionPerformed(java.awt.event.ActionEvent e) {
		fbut.util.FrameDialog fd = new fbut.util.FrameDialog(
				this.dialog.parent, zennenix.MiscConfigDialog.messages
						.getString("StdPosDB"), "*.pdb",
				PositionDB.oldDirPos.toString());
		fd.show(true);
		if (fd.path == null)
			return;
		PositionDB.oldDirPos.setValue(fd.getDirectory());
		this.dialog.stdPosDbField.setText(fd.path);
	}

	StdPosDbBrowseListener(MiscConfigDialog d) {
		this.dialog = d;
	}

	private MiscConfigDialog dialog;
}
