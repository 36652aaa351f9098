package zennenix;

/**
 * Lets the user pick a *.pdb file for the standard position DB and remembers its directory.
 */
final class StdPosDbBrowseListener implements java.awt.event.ActionListener {
	@Override
	public final void actionPerformed(java.awt.event.ActionEvent e) {
		fbut.util.FrameDialog fd = new fbut.util.FrameDialog(
				this.dialog.parent, zennenix.MiscConfigDialog.messages
						.getString("StdPosDB"), "*.pdb",
				PositionDB.oldDirPos.toString());
		fd.showDialog(true);
		// Cancelled: field and directory stay unchanged.
		if (fd.selectedPath == null)
			return;
		java.io.File f = fd.getDirectory();
		PositionDB.oldDirPos.setDirectory(f);
		this.dialog.stdPosDbField.setText(fd.selectedPath);
	}

	StdPosDbBrowseListener(MiscConfigDialog d) {
		this.dialog = d;
	}

	private MiscConfigDialog dialog;
}
