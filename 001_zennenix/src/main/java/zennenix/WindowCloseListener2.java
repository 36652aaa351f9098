/*
 * Handles closing the settings window as Cancel by calling finish(false), so nothing is saved.
 */
package zennenix;

final class WindowCloseListener2 extends java.awt.event.WindowAdapter {
	@Override
	public final void windowClosing(java.awt.event.WindowEvent e) {
		this.dialog.finish(false);
	}

	WindowCloseListener2(MiscConfigDialog d) {
		this.dialog = d;
	}

	private MiscConfigDialog dialog;

}
