/*
 * Timer callback that keeps every live PositionedDialog on screen and purges registry entries
 * whose dialogs were garbage-collected.
 */
package fbut.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Iterator;

final class DialogWatchdog implements ActionListener {

	@Override
	public final void actionPerformed(final ActionEvent evt) {
		for (Iterator iter = PositionedDialog.dialogs.iterator(); iter.hasNext();) {
			// A failure on one entry is logged so the remaining dialogs are still checked.
			try {
				PositionedDialog pDial = (PositionedDialog) ((WeakReference) iter.next()).get();
				if (pDial != null)
					pDial.makeSureDialogisVisible();
			}
			catch (NullPointerException nex) {
				PositionedDialog.log.error("NPE during clean up", nex);
			}
		}
		Reference deads;
		// Purging runs after the loop because removing from the set while iterating it would throw
		// ConcurrentModificationException.
		while ((deads = PositionedDialog.refQueue.poll()) != null) {
			PositionedDialog.dialogs.remove(deads);
		}
	}

}
