/*
 * Image helpers for AWT: scale shrinks an image in repeated halving passes, toBufferedImage copies
 * any Image into a screen-compatible BufferedImage, and addShadow draws an image over a blurred
 * silhouette of itself. Alpha is kept when the source has it or when AppPaths reports the
 * application as transparent. Buffers come from the default screen's GraphicsConfiguration, with
 * createImage falling back to a plain ARGB or RGB buffer when none is available.
 */
package fbut.util;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.PixelGrabber;

import javax.swing.ImageIcon;

import fbut.awt.AppPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ui.effects.image.shadow.ShadowFilter;

public final class ImageUtil {

	private static Logger logger = LoggerFactory.getLogger("ImageStuff");

	/**
	 * Each pass halves width and height, clamped at the target, and redraws the previous result
	 * with the given interpolation hint; 800x600 to 100x100 passes through 400x300, 200x150 and
	 * 100x100. A source smaller than the target in either dimension is drawn straight at w by h.
	 */
	public static BufferedImage scale(Image image, int w, int h, Object hint,
                                   boolean higherQuality) {
		int imageWidth;
		int imageHeight;
		// The value is the transparency argument of createCompatibleImage: 3 is
		// Transparency.TRANSLUCENT and 1 is Transparency.OPAQUE.
		int type = hasAlpha2(image) ? 3 : 1;
		if (AppPaths.getInstance().isTransparent()) {
			type = 3;
		}
		BufferedImage ret = null;
		imageWidth = image.getWidth(null);
		imageHeight = image.getHeight(null);
		if (imageWidth < w || imageHeight < h) {
			imageWidth = w;
			imageHeight = h;
		}

		do {
			if (imageWidth > w) {
				imageWidth /= 2;
				if (imageWidth < w) {
					imageWidth = w;
				}
			}

			if (imageHeight > h) {
				imageHeight /= 2;
				if (imageHeight < h) {
					imageHeight = h;
				}
			}

			java.awt.GraphicsConfiguration gc = defaultConfiguration();
			BufferedImage tmp = gc.createCompatibleImage(imageWidth,
					imageHeight, type);
			Graphics2D g2 = tmp.createGraphics();

			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, hint);
			g2.drawImage(ret == null ? image : ret, 0, 0, imageWidth,
					imageHeight, null);
			g2.dispose();

			ret = tmp;
		} while (imageWidth != w || imageHeight != h);

		return ret;
	}

	private static boolean hasAlpha2(Image image) {
		if (image instanceof BufferedImage) {
			BufferedImage tmp = (BufferedImage) image;
			return tmp.getColorModel().hasAlpha();
		}
		// Any other Image has one pixel grabbed so the PixelGrabber reports a ColorModel; if none
		// comes back, the image counts as opaque.
		PixelGrabber pg = new PixelGrabber(image, 0, 0, 1, 1, false);
		try {
			pg.grabPixels();
		} catch (InterruptedException e) {

		}
		ColorModel cm = pg.getColorModel();
		if (cm == null)
			return false;
		return cm.hasAlpha();
	}

	public static BufferedImage toBufferedImage(Image image) {
		// Wrapping in ImageIcon waits for the image to load, so the width and height read next are
		// known.
		image = new ImageIcon(image).getImage();
		boolean hasAlpha = hasAlpha2(image);
		BufferedImage bimage = null;
		Graphics g;
		bimage = createImage(hasAlpha, image.getWidth(null), image
				.getHeight(null));
		g = bimage.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return bimage;
	}

	private static BufferedImage createImage(boolean hasAlpha, int width,
			int height) {
		BufferedImage bimage = null;
		try {
			if (AppPaths.getInstance() != null && AppPaths.getInstance().isTransparent()) {
				hasAlpha = true;
			}
			int transparency = hasAlpha ? 3 : 1;

			java.awt.GraphicsConfiguration gc = defaultConfiguration();
			bimage = gc.createCompatibleImage(width, height, transparency);
		} catch (HeadlessException e) {
			logger.error("headlexx system??", e);
		}
		// Reached when no screen configuration gave an image; TYPE_INT_ARGB or TYPE_INT_RGB then
		// follows the same alpha choice.
		if (bimage == null) {
			int type = hasAlpha ? BufferedImage.TYPE_INT_ARGB
					: BufferedImage.TYPE_INT_RGB;
			bimage = new BufferedImage(width, height, type);
		}
		return bimage;
	}

	private static java.awt.GraphicsConfiguration defaultConfiguration() {
		GraphicsEnvironment ge = GraphicsEnvironment
				.getLocalGraphicsEnvironment();
		GraphicsDevice gd = ge.getDefaultScreenDevice();
		GraphicsConfiguration gc = gd.getDefaultConfiguration();
		return gc;
	}

	public static BufferedImage addShadow(BufferedImage img,int radious,int dropPix) {
		BufferedImage result = img;
		try {
			ShadowFilter filter = new ShadowFilter(radious, 0.5f,Color.black);
			BufferedImage shadowImage;
			// When the blur_quality hint is the same "high" string object, the shadow is built
			// step by step below; otherwise createShadow makes it.
			if (filter.hints.get("blur_quality")=="high") {
				BufferedImage src = img;
				ShadowFilter f = filter;

				// copy of the source with a border of the shadow size on every side
				BufferedImage tgt = new BufferedImage(src.getWidth()
						+ (f.size << 1), src.getHeight() + (f.size << 1),
						BufferedImage.TYPE_INT_ARGB);

				Graphics2D g2 = tgt.createGraphics();
				g2.drawImage(src, null, f.size, f.size);
				g2.dispose();
				BufferedImage shadow = new BufferedImage(tgt.getWidth(), tgt.getHeight(), 2);

				BufferedImage src1 = tgt;
				ShadowFilter f1 = filter;

				BufferedImage tgt1 = new BufferedImage(src1.getWidth(), src1
						.getHeight(), BufferedImage.TYPE_INT_ARGB);

				Graphics2D g2d = tgt1.createGraphics();
				g2d.drawImage(src1, 0, 0, null);
				// SRC_IN keeps each pixel's alpha, scaled by the filter opacity, but paints it in
				// the filter colour, turning the padded image into a flat silhouette.
				g2d.setComposite(AlphaComposite.getInstance(
						AlphaComposite.SRC_IN, f1.opacity));
				g2d.setColor(f1.color);
				g2d.fillRect(0, 0, src1.getWidth(), src1.getHeight());
				g2d.dispose();

				ShadowFilter.createBlurOp(filter.size).filter(tgt1, shadow);
				shadowImage = shadow;
			} else {
				shadowImage = filter.createShadow(img);
			}

			// The source is drawn over the shadow, offset by dropPix on both axes; if any step
			// throws, the warning is logged and the unchanged source is returned.
			result = shadowImage;
			Graphics2D g2d = (Graphics2D) shadowImage.getGraphics();
			g2d.drawImage(img, dropPix, dropPix, null);
			g2d.dispose();
		} catch (Exception e) {
			logger.warn("creation of a shadow failed", e);
		}
		return result;
	}

}
