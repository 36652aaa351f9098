package a.a.a;

import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;

/**
 * Stand-in for the obfuscated motion-blur filter a.a.a.b_2 that the board's
 * checker animation (zennenix.gboard.NetworkCheckC) uses; its library is not
 * served by any registry. A small working motion blur: each pixel is the
 * weighted mean of the pixels behind it along the direction of motion, the
 * weights falling by the decay factor per step.
 */
public final class b_2 implements BufferedImageOp {

	/** the length of the blur trail in pixels */
	public final float a_3;
	private final float decay;
	private final int dx;
	private final int dy;

	/**
	 * @param length the length of the trail in pixels
	 * @param decay the weight of each further step of the trail (0..1)
	 * @param dx the direction of motion, x part (0 and 0 mean horizontal)
	 * @param dy the direction of motion, y part
	 */
	public b_2(int length, float decay, int dx, int dy) {
		this.a_3 = length;
		this.decay = decay;
		if (dx == 0 && dy == 0) {
			dx = 1;
		}
		this.dx = Integer.signum(dx);
		this.dy = Integer.signum(dy);
	}

	@Override
	public BufferedImage filter(BufferedImage src, BufferedImage dst) {
		if (dst == null) {
			dst = createCompatibleDestImage(src, null);
		}
		int w = src.getWidth();
		int h = src.getHeight();
		int n = Math.max(1, (int) a_3);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				float a = 0, r = 0, g = 0, b = 0, sum = 0, weight = 1;
				for (int k = 0; k < n; k++) {
					int sx = x - k * dx;
					int sy = y - k * dy;
					if (sx < 0 || sy < 0 || sx >= w || sy >= h) {
						break;
					}
					int p = src.getRGB(sx, sy);
					a += weight * (p >>> 24);
					r += weight * ((p >> 16) & 0xff);
					g += weight * ((p >> 8) & 0xff);
					b += weight * (p & 0xff);
					sum += weight;
					weight *= decay;
				}
				dst.setRGB(x, y, ((int) (a / sum) << 24) | ((int) (r / sum) << 16)
						| ((int) (g / sum) << 8) | (int) (b / sum));
			}
		}
		return dst;
	}

	@Override
	public Rectangle2D getBounds2D(BufferedImage src) {
		return src.getRaster().getBounds();
	}

	@Override
	public BufferedImage createCompatibleDestImage(BufferedImage src, ColorModel destCM) {
		return new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
	}

	@Override
	public Point2D getPoint2D(Point2D srcPt, Point2D dstPt) {
		if (dstPt == null) {
			dstPt = new Point2D.Double();
		}
		dstPt.setLocation(srcPt);
		return dstPt;
	}

	@Override
	public RenderingHints getRenderingHints() {
		return null;
	}
}
