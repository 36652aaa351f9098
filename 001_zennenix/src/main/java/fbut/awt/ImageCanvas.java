/*
 * Shows one image at the canvas's top-left corner and fixes the canvas's minimum and preferred
 * sizes to the image's width and height, read once when the canvas is built.
 */
package fbut.awt;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * A barebone canvas to just display an image at its top left corner, sized to
 * the image.
 */
public final class ImageCanvas extends Canvas {
    
    private Image image;
    private Dimension preferredSize;
    private Dimension minimumSize;
    private int mode, margin;
    
    
    public ImageCanvas(Image image) {
        mode = 0;
        margin = 0;
        this.image = image;
        // Sizes are taken only here; if the image is not yet loaded, AWT reports -1 for width and
        // height, and that value stays.
        minimumSize = new Dimension(this.image.getWidth(ImageCanvas.this), this.image.getHeight(ImageCanvas.this));
        preferredSize = new Dimension(this.image.getWidth(ImageCanvas.this), this.image.getHeight(ImageCanvas.this));
        setSize( preferredSize);
    }
    
    @Override
    public final Dimension getMinimumSize() {
        return minimumSize;
    }
    
    @Override
    public final Dimension getPreferredSize() {
        return preferredSize;
    }
    
    @Override
    public final void paint( Graphics g ) {
        // With a null observer, image data that arrives later does not trigger a repaint.
        g.drawImage( image, 0, 0, null );
    }
}
