package fbut.awt;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;

/**
 *  Darkens the colors of an image, keeping the alpha channel.
 */
public final class DimmingImageFilter extends RGBImageFilter {
    private double factor;

    /**
     *  @param dimFactor percentage to dim; outside 0..100 nothing is dimmed
     */
    private DimmingImageFilter(double dimFactor) {
        // Dimming depends only on color, never on position, so palette entries can be filtered
        // directly.
        canFilterIndexColorModel = true;
        factor = dimFactor;
        if (factor < 0.0 || factor > 100.0) {
            factor = 0;
        }
        // Turns the percentage into a multiplier, for example 40 becomes 0.6, and an out-of-range
        // value becomes 1.0.
        factor = 1.0 - (factor / 100.0);
    }

    /* (non-Javadoc)
     * @see java.awt.image.RGBImageFilter#filterRGB(int, int, int)
     */
    @Override
    public final int filterRGB(int x, int y, int rgb) {
        int red = ((rgb >> 16) & 0xff);
        int green = ((rgb >> 8) & 0xff);
        int blue = (rgb & 0xff);
        red = (int) (red * factor);
        green = (int) (green * factor);
        blue = (int) (blue * factor);

        // The alpha byte is kept unchanged; for example, channel 200 at factor 0.6 becomes 120.
        return (rgb & 0xff000000) | (red << 16) | (green << 8) | blue;
    }

    /**
     *   Dim any picture by 40 percent.
     *
     *  @param image any picture that is being dimmed
     *  @param percentage not used
     *  @return the new image that is ready for rendering
     *
     */
    public static Image dim(Image image, double percentage) {
        // The percentage argument is ignored; dimming is always 40 percent.
        DimmingImageFilter filter = new DimmingImageFilter(40.0);
        FilteredImageSource producer = new FilteredImageSource(image.getSource(), filter);
        image = Toolkit.getDefaultToolkit().createImage(producer);
        // Waits for loading so the returned image is complete when drawn.
        ScreenUtils.waitForImage(image);
        return image;
    }
}
