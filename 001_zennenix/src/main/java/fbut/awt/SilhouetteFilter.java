package fbut.awt;

import java.awt.Color;
import java.awt.Image;
import java.awt.Label;
import java.awt.image.PixelGrabber;
import java.awt.image.RGBImageFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the pixels that are opaque black in the given Image and makes
 * all other pixels transparent.
 */
public final class SilhouetteFilter extends RGBImageFilter
{
    /** for the loggin stuff **/
    private static Logger log=LoggerFactory.getLogger( "SilhouetteFilter" );

    /**
     * The OR forces the alpha to full, so only fully opaque black pixels match.
     */
    private static int OPAQUE_BLACK = Color.black.getRGB() | 0xFF000000;

    private int width, height;
    private int[] pixels;

    public SilhouetteFilter(Image im)
    {
        // A throwaway Label serves as the ImageObserver; the image must already be loaded, or the
        // width and height are -1.
        Label comp = new Label();
        // Decisions depend on pixel position, so color-model filtering cannot be used.
        canFilterIndexColorModel = false;

        width = im.getWidth( comp );
        height = im.getHeight( comp );

        pixels = new int[width*height];
        PixelGrabber pg = new PixelGrabber( im, 0, 0, width, height, pixels, 0, width );
        try
        {
            // If this is interrupted, the pixel array stays partly zero and those pixels become
            // transparent.
            pg.grabPixels();
        }
        catch(InterruptedException e)
        {
            log.error("SilhouetteFilter ", e);
        }
    }

    /**
     * Decides by the pixel of the source image grabbed in the constructor,
     * not by the given rgb.
     * @see java.awt.image.ImageFilter
     */
    public final int filterRGB(int x, int y, int rgb)
    {
        // The index assumes x and y lie within the grabbed width and height.
        if (pixels[y * width + x] != OPAQUE_BLACK)
        {
            // The alpha is zero, so the pixel is fully transparent.
            return 0x00FFFFFF;
        }
        else
            return rgb; 
    }
}
