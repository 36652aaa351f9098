package fbut.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Running code on the event thread, and small helpers for components.
 */
public final class SwingUtil {

	private static Logger log = LoggerFactory.getLogger("Misc");

	private SwingUtil() {
	}

	/** runs the task on the event thread later, after the events queued now */
	public static void runLater(Runnable task) {
		SwingUtilities.invokeLater(task);
	}

	/** runs the task at once on the event thread, else queues it there and returns */
	public static void runOnEdt(Runnable task) {
		if (SwingUtilities.isEventDispatchThread()) {
			task.run();
		} else {
			SwingUtilities.invokeLater(task);
		}
	}

	/**
	 * Runs the task on the event thread and returns when it has run. An exception
	 * of the task is logged.
	 */
	public static void runOnEdtAndWait(Runnable task) {
		if (SwingUtilities.isEventDispatchThread()) {
			// Runs directly, since invokeAndWait on the event thread throws.
			task.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(task);
		} catch (InterruptedException e) {
			// The interrupt flag is restored; the queued task may still run later.
			Thread.currentThread().interrupt();
			log.warn("interrupted while waiting for " + task);
		} catch (InvocationTargetException e) {
			// The task's own exception is logged, not its wrapper.
			log.error("task on the event thread failed", e.getCause());
		}
	}

	/**
	 * @param warn true to log a warning (with the stack) when the caller is not on
	 *             the event thread
	 * @return true on the event thread
	 */
	public static boolean isEventThread(boolean warn) {
		boolean edt = SwingUtilities.isEventDispatchThread();
		if (!edt && warn) {
			// The Throwable only carries the caller's stack into the log.
			log.warn("not on the event thread", new Throwable());
		}
		return edt;
	}

	/** the size that shows rows lines of cols characters in the label's font */
	public static Dimension preferredSizeFor(JLabel label, int rows, int cols) {
		FontMetrics fm = label.getFontMetrics(label.getFont());
		// 'm' stands for a wide character; e.g. 10 columns with an 8 pixel 'm' give 80 pixels.
		return new Dimension(cols * fm.charWidth('m'), rows * fm.getHeight());
	}

	/** lays out and repaints the component and everything in it */
	public static void refreshTree(Component c) {
		if (c == null) {
			return;
		}
		// A JComponent is laid out later on the event thread; other components are laid out at
		// once.
		if (c instanceof JComponent) {
			((JComponent) c).revalidate();
		} else {
			c.invalidate();
			c.validate();
		}
		c.repaint();
	}

	/** takes the component out of its parent, which is laid out again */
	public static void detach(Component c) {
		// A null component or one without a parent is left alone.
		Container parent = c == null ? null : c.getParent();
		if (parent != null) {
			parent.remove(c);
			parent.validate();
			parent.repaint();
		}
	}

	/**
	 * Waits until the window is closed (hidden or disposed), keeping the user
	 * interface alive while it waits, then disposes it. For a window that is not
	 * modal this makes the caller see what the user did in it.
	 */
	public static void cleanUp(Window w) {
		if (w == null) {
			return;
		}
		// A secondary loop keeps events dispatched while this call blocks, also on the event
		// thread.
		final SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
		ComponentAdapter hidden = new ComponentAdapter() {
			@Override
			public void componentHidden(ComponentEvent e) {
				loop.exit();
			}
		};
		WindowAdapter closed = new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				loop.exit();
			}
		};
		// Hiding ends the wait through componentHidden, dispose through windowClosed.
		w.addComponentListener(hidden);
		w.addWindowListener(closed);
		// A window that is not showing is disposed at once, without waiting.
		if (w.isShowing()) {
			loop.enter();
		}
		// The listeners come off before dispose, so its windowClosed no longer reaches the
		// finished loop.
		w.removeComponentListener(hidden);
		w.removeWindowListener(closed);
		w.dispose();
	}
}
