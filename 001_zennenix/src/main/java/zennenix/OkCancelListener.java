/*
 * Sends both dialog buttons to finish, passing true only when the event source is the OK button.
 */
package zennenix;

final class OkCancelListener implements java.awt.event.ActionListener {
	@Override
	public final void actionPerformed(java.awt.event.ActionEvent e) {
		this.dialog.finish(e.getSource() == this.dialog.okButton);
	}

	OkCancelListener(MiscConfigDialog d) {
		this.dialog = d;
	}

	private MiscConfigDialog dialog;

}
