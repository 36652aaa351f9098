package ui.effects.image.shadow;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ui.effects.image.shadow.ShadowFilter (a drop-shadow filter
 * library not served by any registry), with the members fbut.util.ImageUtil
 * uses: the shadow is the image's shape filled with the colour at the opacity
 * (AlphaComposite SRC_IN) and blurred with a box blur (ConvolveOp), on an image
 * larger by size on every side.
 */
public class ShadowFilter {

	/** rendering hints; "blur_quality" may be set to "high" */
	public Map<String, Object> hints = new HashMap<String, Object>();
	public int size;
	public float opacity;
	public Color color;

	public ShadowFilter(int size, float opacity, Color color) {
		this.size = size;
		this.opacity = opacity;
		this.color = color;
	}

	/** a box blur over size by size pixels */
	public static BufferedImageOp createBlurOp(int size) {
		int n = Math.max(1, size);
		float[] data = new float[n * n];
		float v = 1.0f / (n * n);
		for (int i = 0; i < data.length; i++) {
			data[i] = v;
		}
		return new ConvolveOp(new Kernel(n, n, data), ConvolveOp.EDGE_NO_OP, null);
	}

	/** the blurred shadow of the image, larger by size on every side */
	public BufferedImage createShadow(BufferedImage image) {
		int w = image.getWidth() + 2 * size;
		int h = image.getHeight() + 2 * size;
		BufferedImage shape = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = shape.createGraphics();
		g.drawImage(image, size, size, null);
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_IN, opacity));
		g.setColor(color);
		g.fillRect(0, 0, w, h);
		g.dispose();
		BufferedImage shadow = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		createBlurOp(size).filter(shape, shadow);
		return shadow;
	}
}
