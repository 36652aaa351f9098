/*
 * Closing the about dialog's window calls its finish with false, the same call CloseRunnable
 * makes.
 */
package zennenix;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class CloseWindowAdapter extends WindowAdapter {
	private AboutDialog2 owner;

	/**
	 * @param owner2
	 */
	CloseWindowAdapter(AboutDialog2 owner2) {
		super();
		this.owner = owner2;
	}

	public final void windowClosing(WindowEvent windowevent) {
		owner.finish(false);
	}
}
