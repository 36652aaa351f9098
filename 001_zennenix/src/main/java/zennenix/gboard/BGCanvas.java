package zennenix.gboard;

import java.awt.Canvas;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferStrategy;

import javax.swing.Timer;

import fbut.awt.ScreenUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * board painting surface
 * 
 */
public final class BGCanvas extends Canvas {
	static Logger logger = LoggerFactory.getLogger("BGCanvas");
	Frame frame;
	HideableCursor cursorHolder;
	private Timer repaintTimer;
	boolean focused;
	BufferStrategy bufferStrategy;
	/**
	 * Per canvas, so each canvas creates its own buffer strategy on its first paint.
	 */
	private boolean strategyCreated = false;

	/**
	 * @param frame
	 *            the frame holding the canvas
	 */
	public BGCanvas(Frame frame) {
		super();
		this.frame = frame;
		cursorHolder = new HideableCursor();
		addMouseListener(new CanvasClickFocusListener(this));
		addFocusListener(new CanvasFocusListener(this));
		// Every 1.5 s the retry listener tries to pull focus back to the canvas.
		repaintTimer = new Timer(1500, new CanvasRetryFocusListener(this));
		repaintTimer.setRepeats(true);
		repaintTimer.start();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.Canvas#paint(java.awt.Graphics)
	 */
	@Override
	public final void paint(Graphics g) {
		if (!strategyCreated) {
			createBufferStrategy(2);
			strategyCreated = true;
			bufferStrategy = getBufferStrategy();
		}
		boolean packReq = false;
		BoardTheme t = GraphBoardFactory.getTheme();
		// Without a theme the frame is only grown to at least 210 x 150, e.g. 180 x 400 becomes
		// 210 x 400.
		if (t == null) {
			// setup standard frame size...
			Dimension d = frame.getSize();
			int width = d.width;
			int height = d.height;
			if (width < 210) {
				packReq = true;
				width = 210;
			}
			if (height < 150) {
				packReq = true;
				height = 150;
			}
			if (packReq) {
				frame.setSize(width, height);
				frame.pack();
			}
		} else {
			Dimension scaledTheme = t.getBackgroundSize();
			Dimension panelSize = getSize();
			if (t.isScalable()) {
				if (scaledTheme.height != panelSize.height || scaledTheme.width != panelSize.width) {
					double oldScaleX = t.getScaleX();
					double oldScaleY = t.getScaleY();
					// Integer division if the size getters return ints: 500 / 400 gives 1.0, not
					// 1.25.
					double newScaleX = panelSize.width / t.getWidth2();
					double newScaleY = panelSize.height / t.getHeight2();
					
					// extra limit ...
					double limitedScaleX = ScalableTheme.clampScale(newScaleX);
					double limitedScaleY = ScalableTheme.clampScale(newScaleY);
					// would need to force resize of main frame!
					if (Math.abs(limitedScaleX - newScaleX) > 0.0001 || Math.abs(limitedScaleY - newScaleY) > 0.0001) {
						packReq = true;
						logger.info("limitScale triggers  x:"
								+ Math.abs(limitedScaleX - newScaleX) + "  y:" + Math.abs(limitedScaleY - newScaleY));
						newScaleX = limitedScaleX;
						newScaleY = limitedScaleY;
					}
					// Scales differing by more than 0.005 and less than 0.02 are snapped to the
					// smaller one, e.g. 1.00 and 1.01 both become 1.00; larger gaps stay
					// non-uniform.
					if ((Math.abs(newScaleY - newScaleX) < 0.02 && (Math.abs(newScaleY - newScaleX) > 0.005))) {
						logger.info("values close   x:" + Math.abs(newScaleY - newScaleX));
						packReq = true;
						newScaleX = Math.min(newScaleX, newScaleY);
						newScaleY = newScaleX;
					}
					// sync to theme
					t.setScaleX(newScaleX);
					t.setScaleY(newScaleY);
					// The geometry is laid out again only when a scale moved by more than 0.0001,
					// to avoid a layout on every repaint.
					if (Math.abs(oldScaleX - newScaleX) > 0.0001 || Math.abs(oldScaleY - newScaleY) > 0.0001) {
						logger.warn("force recalc geomtry due to setScale");
						BoardView.getInstance().geometry.layout(this);
					}
					// Read again after setScale so the frame size uses the new scale.
					scaledTheme = t.getBackgroundSize();
					if (packReq) {
						// note size is now already computed with the new scale because the scale
						// is already set to the theme
						frame.setSize(scaledTheme.width, scaledTheme.height);
						frame.pack();
					}
				}
			} else {
				if (scaledTheme.height != panelSize.height || scaledTheme.width != panelSize.width) {
					// fit frame to actual theme size which differs from standard size
					frame.setSize(-1, -1);
					ScreenUtils.forceRelayout("BGCanvas", frame);
				}
			}
		}
		// Every paint, including update(), redraws the whole board.
		BoardView.getInstance().repaintBoard();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.Canvas#update(java.awt.Graphics)
	 */
	@Override
	public final void update(Graphics g) {
		// Calls paint directly without clearing the background first.
		paint(g);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.Component#getPreferredSize()
	 */
	@Override
	public final Dimension getPreferredSize() {

		BoardTheme t = GraphBoardFactory.getTheme();
		if (t == null) {
			return super.getPreferredSize();
		}
		// With a theme, the preferred size always follows the theme's scaled size.
		return t.getBackgroundSize();
	}

	/**
	 * also replaces the cursor saved in the cursor holder, if one is saved
	 * 
	 * @param cursor
	 *            the new cursor
	 */
	@Override
	public final void setCursor(Cursor cursor) {
		super.setCursor(cursor);
		// Keeps the holder in step so the cursor it saves matches the one just set.
		cursorHolder.setCursor(cursor);
	}

	/*
	 * process only if board input is not blocked
	 */
	@Override
	protected final void processKeyEvent(KeyEvent event) {
		// While input is blocked, key events are dropped before reaching any listener.
		if (!BoardView.getInstance().isInputBlocked()) {
			super.processKeyEvent(event);
		}
	}

	/**
	 * process only if board input is not blocked
	 *
	 * @param event
	 *            mouseEvent
	 */
	@Override
	protected final void processMouseEvent(MouseEvent event) {
		if (!BoardView.getInstance().isInputBlocked()) {
			super.processMouseEvent(event);
		}
	}

	@Override
	protected final void processMouseWheelEvent(MouseWheelEvent event) {
		if (!BoardView.getInstance().isInputBlocked()) {
			super.processMouseWheelEvent(event);
		}
	}

}
