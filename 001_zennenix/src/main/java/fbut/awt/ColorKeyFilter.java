package fbut.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.PixelGrabber;
import java.awt.image.RGBImageFilter;

/**
 * A filter that replaces a key color of an image with transparent white.
 */
public final class ColorKeyFilter extends RGBImageFilter {
    private Color keyColor;
    private int keyRgb;
    private static Color defaultKeyColor = new Color(0, 0, 1);

    /**
     * Convert the 0, 0, 1 color to transparent white
     */
    public ColorKeyFilter() {
        this(defaultKeyColor);
    }

    /**
     * Specify the key color, and a Component used to find the pixel value the
     * key color actually gets when drawn.
     * 
     * @param keyColor
     *            the color to be filtered to white
     * @param component
     *            the component used to render the key color
     */
    public ColorKeyFilter(Color keyColor, Component component) {
        // The filter depends only on the pixel value, so index color models can be filtered
        // through their palettes.
        canFilterIndexColorModel = true;
        setKeyColor(keyColor, component);
    }

    /**
     * Specify the key color, using its RGB value directly.
     * 
     * @param keyColor
     *            the color to be filtered to white
     */
    private ColorKeyFilter(Color keyColor) {
        canFilterIndexColorModel = true;
        setKeyColor(keyColor, null);
    }

    /**
     * Change the key color to convert to white
     * 
     * @param keyColor
     *            the color to be filtered to white
     * @param component
     *            the component on which the key color is rendered to find its
     *            pixel value (or null to use the color's RGB value)
     */
    private void setKeyColor(Color keyColor, Component component) {
        this.keyColor = keyColor;
        keyRgb = (this.keyColor).getRGB();
        if (component != null) {
            // The color is drawn on a component image and read back, because the pixel value drawn
            // on screen can differ from Color.getRGB.
            Image gc = component.createImage(4, 4);
            Graphics g = gc.getGraphics();
            g.setColor(this.keyColor);
            g.fillRect(0, 0, 1, 1);
            int[] pixel = new int[16];
            PixelGrabber pg;
            pg = new PixelGrabber(gc, 0, 0, 4, 4, pixel, 0, 4);
            try {
                pg.grabPixels();
                // Only the top-left pixel is filled, so the first array entry holds the rendered
                // key color.
                keyRgb = pixel[0];
            } catch (InterruptedException e1) {
                // After an interrupt the unrendered RGB value is used.
                keyRgb = (this.keyColor).getRGB();
            }
            g.dispose();
        }
    }

    @Override
    public final int filterRGB(int x, int y, int rgb) {
        // The comparison includes alpha, so only opaque pixels matching the key exactly are
        // replaced.
        if (rgb == keyRgb) {
            return 0x00ffffff; // NB: also sets the Alpha Transparency
            // component zero
        } else {
            return rgb; // which is the original image value.
        }
    }
}
