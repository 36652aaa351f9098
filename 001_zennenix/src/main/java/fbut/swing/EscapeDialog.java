/*
 * Abstract dialog that calls finish(false) when Escape, or Meta with Period or W, is pressed in
 * any of its components; RecursiveKeyBinder registers the dialog as key listener across the
 * content pane tree and follows content pane replacement. It also restores a saved position or
 * centers itself, and keeps locations non-negative when there is a single screen.
 */
package fbut.swing;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import fbut.awt.ScreenUtils;

/**
 * <code>EscapeDialog</code> adds a {@link java.awt.event.KeyListener} which finishes
 * the dialog when the escape key is hit.
 * 
 */

public abstract class EscapeDialog extends PositionedDialog implements KeyListener {
	
	private static Logger log = LoggerFactory.getLogger("JEscapeDialog");
	public final JFrame parent;
	private RecursiveKeyBinder keyBinder;
	
	protected abstract void finish(boolean commit);

	public EscapeDialog(final JFrame parent, final boolean modal) {
		super(parent, modal); //child window of parent
		this.parent=parent;
		getContentPane().addContainerListener(keyBinder = new RecursiveKeyBinder(this));
		// With DO_NOTHING_ON_CLOSE the title-bar close button does not dispose the dialog; a
		// subclass has to react to it itself if needed.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	}

	public EscapeDialog(final JFrame parent, final String title, final boolean modal) {
		this(parent, modal);
		setTitle(title);
	}

	public void setToDefaultPosition() {
		Rectangle winPos = getWinPos();
		if (winPos != null) {
			setLocation(winPos.x, winPos.y);
		} else {
			// Centers on the parent only when it exists and is showing; otherwise null is passed
			// to ScreenUtils.centerWindow.
			ScreenUtils.centerWindow(this, (parent == null || !parent.isShowing() ? null : parent));
		}
	}

	@Override
	public void keyPressed(final KeyEvent evt) {
		int c = evt.getKeyCode();
		if ((c == KeyEvent.VK_ESCAPE) || (c == KeyEvent.VK_PERIOD && evt.isMetaDown()) || (c == KeyEvent.VK_W && evt.isMetaDown())) {
			finish(false);
		}
	}

	@Override
	public void keyReleased(final KeyEvent evt) {}

	@Override
	public void keyTyped(final KeyEvent evt) {}

	@Override
	public void setVisible(final boolean visible) {
		LafInitializer.initialize();
		super.setVisible(visible);
	}

	public void busyCursor() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public void defaultCursor() {
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	@Override
	public void setContentPane(final Container contentPane) {
		final Container oldCP = getContentPane();
		// The old pane is unhooked first so its components stop forwarding keys to this dialog and
		// stop notifying the binder.
		oldCP.removeContainerListener(keyBinder);
		keyBinder.removeKeyListenerRecursive(oldCP);
		super.setContentPane(contentPane);
		getContentPane().addContainerListener(keyBinder);
		keyBinder.addKeyListenerRecursive(contentPane);
	}

	@Override
	public void setLocation(int x, int y) {
		if(ScreenUtils.getScreenCount() == 1){
			if(x < 0) x = 0;
			if(y < 0) y = 0;
		}
		super.setLocation(x, y);
	}
	@Override
	public void setLocation(Point p) {
		if(ScreenUtils.getScreenCount() == 1){
			// The given Point is changed in place, so a caller's (-5, 10) becomes (0, 10) on a
			// single screen.
			if(p.x < 0) p.x = 0;
			if(p.y < 0) p.y = 0;
		}
		super.setLocation(p);
	}

}
