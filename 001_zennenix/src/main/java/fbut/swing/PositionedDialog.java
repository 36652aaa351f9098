/*
 * Base dialog that registers each instance as a weak reference in a shared set, so a 2-second
 * Swing timer started at class load can keep visible dialogs on screen without keeping closed ones
 * alive. Positions are saved and read through ConfigStore under the "Windows" section keyed by
 * getWinPosName, and all saved positions are dropped once the screen count changes.
 */
package fbut.swing;

import java.awt.Frame;
import java.awt.Rectangle;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.Timer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import zennenix.ConfigStore;
import fbut.awt.ScreenUtils;

/**
 * The <code>PositionedDialog</code> is a Dialog that can save and restore its position and is
 * kept on screen while it is visible.
 * 
 */

public abstract class PositionedDialog extends JDialog {
	
	static Logger log = LoggerFactory.getLogger("JMD");
	
	/**
	 * Holds WeakReference objects, which compare by identity, so each constructor adds a distinct
	 * entry and DialogWatchdog removes exactly the reference taken from refQueue.
	 */
	static HashSet dialogs = new HashSet();
	static ReferenceQueue refQueue = new ReferenceQueue();
	
	private static int lastNumberOfScreens = ScreenUtils.getScreenCount();

	private static Timer watchDog;

	static {
		monitorDialogs();
	}

	protected static void monitorDialogs() {
		watchDog = new Timer(2000, new DialogWatchdog());
		watchDog.setRepeats(true);
		watchDog.start();
	}

	public static int numberDialogsinMemory() {
		int i = 0;
		for (Iterator iter = dialogs.iterator(); iter.hasNext();) {
			try {
				final PositionedDialog pD = (PositionedDialog) ((WeakReference) iter.next()).get();
				// Only reachable, visible dialogs are counted; cleared or hidden ones are skipped.
				if (pD != null && pD.isVisible())
					i++;
			}
			catch (NullPointerException nex) {
				log.error("NPE during clean up", nex);
			}
		}
		return i;
	}

	public PositionedDialog(final JFrame parent, final boolean modal) {
		super(parent, modal);
		dialogs.add(new WeakReference(this, refQueue));
	}

	public PositionedDialog(final Frame parent, final String title, final boolean modal) {
		super(parent, title, modal);
		dialogs.add(new WeakReference(this, refQueue));
	}
	
	protected void makeSureDialogisVisible() {
		if(isVisible()) {
			ScreenUtils.keepDialogOnScreen(this);
		}
	}

	protected abstract String getWinPosName();

	public Rectangle getWinPos() {
		int newNumberOfScreens = ScreenUtils.getScreenCount();
		// Example: two screens at class load, one now; the first dialog to call this clears all
		// window entries and updates the shared count, so later calls do not clear again.
		if (newNumberOfScreens != lastNumberOfScreens) {
			log.info("DDD  removed saved Window Positions");
			lastNumberOfScreens = newNumberOfScreens;
			ConfigStore.removeWindowsEntries();
		}
		return ConfigStore.getRectangle("Windows", getWinPosName());
	}

	public void saveWinPos() {
		ConfigStore.putRectangle("Windows", getWinPosName(), getBounds());
	}

}
