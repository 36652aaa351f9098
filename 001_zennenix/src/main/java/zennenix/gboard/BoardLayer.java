package zennenix.gboard;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.util.Observable;
import java.util.Observer;

import fbut.awt.ScreenUtils;
import fbut.awt.ColorKeyFilter;
import fbut.util.SysInfo;

/**
 * paints the point triangles of the board, caching point images
 * 
 */
abstract class BoardLayer implements Observer {
	private BoardView board;
	String imageKey;
	/**
	 * cached image of a top point
	 */
	private Image tintedImage;
	/**
	 * cached image of a bottom point
	 */
	private Image reversedImage;
	/**
	 * key color masked out around the point triangle
	 */
	private static Color tintColor = new Color(0, 1, 1);
	/**
	 * Five slots hold up to four vertices; the first is repeated to close the outline.
	 */
	private int polyX[] = new int[5];
	private int polyY[] = new int[5];

	/**
	 * @param v
	 *            boardView
	 * 
	 */
	BoardLayer(BoardView v) {
		super();
		board = v;
		// Registers for geometry changes; detach() must be called, or the geometry keeps this
		// layer reachable.
		board.geometry.addObserver(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	public void update(Observable o, Object arg) {
		ColorSetManager colorSetBean = ColorSetManager.getInstance();
		int width = board.geometry.minSpacing;
		int height = board.geometry.cubeY;
		if (colorSetBean == null) {
			// start up phase
			return;
		}
		// Builds the cache only when an image exists for imageKey and the Java 12 path is not
		// used; otherwise drawPoints draws directly.
		if (!colorSetBean.hasImage(imageKey)) {
			// no painting required
			return;
		}
		if (SysInfo.isAtLeastJava12()) {
			// no caching required
			return;
		}
		// reversedImage is always set together with tintedImage, so checking one is enough.
		if (tintedImage != null) {
			tintedImage.flush();
			reversedImage.flush();
		}
		Component canvas = board.canvas;
		if (canvas == null) {
			// canvas not yet attached
			return;
		}
		Image im = canvas.createImage(width, height);
		Graphics bufferG = im.getGraphics();
		ScreenUtils.fillImage(colorSetBean.getImage(imageKey), im, new Rectangle(0, 0, width, height), null);
		// area left of the point triangle
		polyX[0] = 0;
		polyY[0] = 0;
		polyX[1] = 0;
		polyY[1] = height;
		// Both fills meet at the middle of the bottom edge, leaving a downward triangle; e.g.
		// width 40 puts the apex at x = 20.
		polyX[2] = width >> 1;
		polyY[2] = height;
		polyX[3] = polyX[0];
		polyY[3] = polyY[0];
		// The filled corners become transparent after filtering by this key colour.
		bufferG.setColor(tintColor);
		bufferG.fillPolygon(polyX, polyY, 4);
		// area right of the point triangle
		polyX[0] = width;
		polyY[0] = 0;
		polyX[1] = width;
		polyY[1] = height;
		polyX[2] = width >> 1;
		polyY[2] = height;
		polyX[3] = polyX[0];
		polyY[3] = polyY[0];
		bufferG.setColor(tintColor);
		bufferG.fillPolygon(polyX, polyY, 4);
		FilteredImageSource fis = new FilteredImageSource(im.getSource(),
				new ColorKeyFilter(tintColor, board.canvas));
		tintedImage = Toolkit.getDefaultToolkit().createImage(fis);
		ScreenUtils.waitForImage(tintedImage);
		im.flush();
		// now the mirrored image....
		int[] buffer = new int[width * height];
		// An interrupted grab is ignored, so the buffer can be partly filled.
		PixelGrabber grabber = new PixelGrabber(tintedImage, 0, 0, width, height, buffer, 0, width);
		try {
			grabber.grabPixels();
		} catch (InterruptedException e) {
		}
		int left = 0;
		int right = width * height - 1;
		// Reversing the whole pixel array rotates the image by 180 degrees, turning the top point
		// into a bottom point. An odd count leaves the middle pixel in place.
		for (int i = 0; i < (buffer.length >> 1); i++, left++, right--) {
			int heap = buffer[left];
			buffer[left] = buffer[right];
			buffer[right] = heap;
		}
		reversedImage = Toolkit.getDefaultToolkit().createImage(
				new MemoryImageSource(width, height, buffer, 0, width));
		ScreenUtils.waitForImage(reversedImage);
		bufferG.dispose();
	}

	final void drawPoints(Graphics g, boolean northBoxRight) {
		ColorSetManager colorSetBean = ColorSetManager.getInstance();
		if (!colorSetBean.hasImage(imageKey)) {
			drawPointShapes(g, northBoxRight, true);
			return;
		}
		Graphics bufferG = g;
		boolean upperSide = northBoxRight;
		BoardLayer shapeName = this;
		ColorSetManager colorSet = ColorSetManager.getInstance();

		// use cache if available
		if (shapeName.reversedImage == null) {
			// Builds the cache on first use; it can still be null afterwards, e.g. when the canvas
			// is not yet attached.
			shapeName.update(null, null);
		}
		int pointBase = 2 * shapeName.board.geometry.margin;
		BoardGeometry geometry = shapeName.board.geometry;
		int top = pointBase + 3;
		// Runs over positions 1 to 13; 7 is the bar, so each half has six points.
		for (int i = 1; i < 14; i++) {
			if (i == 7) {
				// between player: no points. switch sides...
				upperSide = !upperSide;
				continue;
			}
			// Top and bottom alternate with the parity of i; the side flag flips the pattern after
			// the bar.
			if ((!upperSide && (i & 1) != 0) || (upperSide && (i & 1) == 0)) {
				// paint top triangle
				shapeName.polyX[0] = geometry.positions[i];
				// One pixel above top, so the apex side lines up with the outline in
				// drawPointShapes.
				shapeName.polyY[0] = top - 1;
				if (SysInfo.isAtLeastJava12()) {
					shapeName.polyX[1] = shapeName.polyX[0] + geometry.minSpacing;
					shapeName.polyX[2] = (shapeName.polyX[0] + shapeName.polyX[1]) >> 1;
					shapeName.polyY[1] = shapeName.polyY[0];
					shapeName.polyY[2] = shapeName.polyY[0] + geometry.cubeY;
					// The triangle clip makes the rectangular image show only inside the point;
					// the old clip is restored afterwards.
					Shape xpClip = replaceClip(bufferG, new Polygon(shapeName.polyX, shapeName.polyY, 3));
					ScreenUtils.fillImage(colorSet.getImage(shapeName.imageKey), bufferG,
							new Rectangle(shapeName.polyX[0], shapeName.polyY[0], shapeName.polyX[1],
									shapeName.polyY[2]));
					bufferG.setColor(Color.black);
					bufferG.drawPolygon(shapeName.polyX, shapeName.polyY, 3);
					replaceClip(bufferG, xpClip);
				} else {
					bufferG.drawImage(shapeName.tintedImage, shapeName.polyX[0], shapeName.polyY[0], null);
				}
			} else {
				// paint bottom triangle
				if (SysInfo.isAtLeastJava12()) {
					shapeName.polyX[0] = geometry.positions[i];
					shapeName.polyX[1] = shapeName.polyX[0] + geometry.minSpacing;
					shapeName.polyX[2] = (shapeName.polyX[0] + shapeName.polyX[1]) >> 1;
					shapeName.polyY[0] = geometry.height - top;
					shapeName.polyY[1] = shapeName.polyY[0];
					shapeName.polyY[2] = shapeName.polyY[0] - geometry.cubeY;
					Shape xpClip = replaceClip(bufferG, new Polygon(shapeName.polyX, shapeName.polyY, 3));
					bufferG.drawImage(ColorSetManager.getInstance().getImage(shapeName.imageKey), shapeName.polyX[0],
							shapeName.polyY[2], null);
					ScreenUtils.fillImage(colorSet.getImage(shapeName.imageKey), bufferG,
							new Rectangle(shapeName.polyX[0], shapeName.polyY[2], shapeName.polyX[1],
									shapeName.polyY[0]));
					bufferG.setColor(Color.black);
					bufferG.drawPolygon(shapeName.polyX, shapeName.polyY, 3);
					replaceClip(bufferG, xpClip);
				} else {
					// top left corner
					shapeName.polyX[0] = geometry.positions[i];
					shapeName.polyY[0] = geometry.height - top - geometry.cubeY;
					bufferG.drawImage(shapeName.reversedImage, shapeName.polyX[0], shapeName.polyY[0], null);
				}
			}
		}
		// Always draws the outlines last, over the images.
		shapeName.drawPointShapes(bufferG, northBoxRight, false);
	}

	/**
	 * @param g
	 *            graphics context
	 * @param northBoxRight
	 *            makes the upper player triangles appear right
	 * @param fill
	 *            fills the triangles with the color of the image key
	 */
	private void drawPointShapes(Graphics g, boolean northBoxRight, boolean fill) {
		ColorSetManager colorSet = ColorSetManager.getInstance();

		int pointBase = 2 * board.geometry.margin;
		BoardGeometry geometry = board.geometry;
		int top = pointBase + 3;
		for (int i = 1; i < 14; i++) {
			if (i == 7) {
				// between player: no points. switch sides...
				northBoxRight = !northBoxRight;
				continue;
			}
			// Same parity rule as drawPoints, so fills and outlines land on the same points.
			if ((!northBoxRight && (i & 1) != 0) || (northBoxRight && (i & 1) == 0)) {
				// top triangles
				// upper left corner
				polyX[0] = geometry.positions[i];
				polyY[0] = top - 1;
				// upper right corner
				polyX[1] = geometry.positions[i] + geometry.minSpacing;
				polyY[1] = top - 1;
				// lower middle corner
				polyX[2] = geometry.positions[i] + (geometry.minSpacing >> 1);
				polyY[2] = top + geometry.cubeY;
				// The first vertex is repeated to close a four-point polygon.
				polyX[3] = polyX[0];
				polyY[3] = polyY[0];
			} else {
				// bottom triangles
				// lower left corner
				polyX[0] = geometry.positions[i];
				polyY[0] = geometry.height - top;
				// lower right corner
				polyX[1] = geometry.positions[i] + geometry.minSpacing;
				polyY[1] = geometry.height - top;
				// upper middle corner
				polyX[2] = geometry.positions[i] + (geometry.minSpacing >> 1);
				polyY[2] = geometry.height - top - geometry.cubeY;
				polyX[3] = polyX[0];
				polyY[3] = polyY[0];
			}
			if (fill) {
				g.setColor(colorSet.getColor(imageKey));
				g.fillPolygon(polyX, polyY, 4);
			}
			g.setColor(Color.black);
			g.drawPolygon(polyX, polyY, 4);
		}
	}

	/**
	 * sets a clip on the Graphics2D context
	 * 
	 * @param g
	 *            graphic context
	 * @param newClip
	 *            new clipping to set
	 * @return return old clip
	 */
	private static Shape replaceClip(Graphics g, Shape newClip) {
		// Needs a Graphics2D context, otherwise a ClassCastException is thrown.
		Graphics2D g2D = (Graphics2D) g;
		Shape oldClip = g2D.getClip();
		g2D.setClip(newClip);
		return oldClip;
	}

	/**
	 * should be called before gc
	 */
	public final void detach() {
		board.geometry.deleteObserver(this);
	}

}
