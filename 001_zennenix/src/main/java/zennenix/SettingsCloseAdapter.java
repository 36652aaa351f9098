/*
 * Closing the automation settings window calls finish(false), which disposes the dialog without
 * writing the checkbox states to ConfigStore.
 */
package zennenix;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class SettingsCloseAdapter extends WindowAdapter {
	private AutomationSettingsDialog owner;

	/**
	 * @param owner2
	 */
	SettingsCloseAdapter(AutomationSettingsDialog owner2) {
		super();
		this.owner = owner2;
	}

	public final void windowClosing(WindowEvent windowevent) {
		owner.finish(false);
	}
}
