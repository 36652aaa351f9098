package zennenix.gboard;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;

import fbut.profiling.DisabledProfiler;
import java.awt.image.BufferedImageOp;

/**
 * The "renderer" that uses a <CODE>SpriteImage</CODE> to draw
 * itself. Also used to store a cache of the last calculated image
 * so no recalculation is needed for every frame.
 */
final class SpriteRenderer
{

    // shared profiling state object
    private static DisabledProfiler sharedState = DisabledProfiler.getInstance();

    /** the x position of the image. */
    int x;

    /** the y position of the image. */
    int y;

    /**
     * the paint layer of the image.
     */
    int layer;

    /** a reference to the <CODE>SpriteImage</CODE> that we render. */
    SpriteImage sprite;

    /** the filtered image */
    private BufferedImage filteredImage;

    /** image that the filtered image was filtered from. */
    private BufferedImage sourceImage;

    /** used filter */
    private BufferedImageOp lastFilter;

    /**
     * Constructor that sets the sprite that we will render for this renderer.
     * <P>
     *
     * @param sprite the sprite that we will render for this renderer.
     */
    SpriteRenderer(SpriteImage sprite)
    {
        this.sprite = sprite;
    }

    /**
     * Draws the sprite to the <CODE>Graphics</CODE> context that is
     * passed in.
     *
     * @param g The <CODE>Graphics</CODE> that we should draw the sprite to.
     * @param filter optional filter applied to the image
     */
    final void draw(Graphics g, BufferedImageOp filter)
    {
        // The returned stopwatch is discarded, so this call does not time the draw.
        DisabledProfiler.getDisabledStopwatch();
        
        BoardView sc = BoardView.getInstance();

        int yy = y;
        // Sprites above the vertical middle of the board use the rotated image; flipping and
        // mirroring each invert that choice, so both together cancel out.
        boolean rotateCheckerBoards = sc.geometry.height >> 1 > yy;

        if (BoardView.isFlipped())
            rotateCheckerBoards = !rotateCheckerBoards;

        if (BoardView.isMirrored())
            rotateCheckerBoards = !rotateCheckerBoards;

        Image img = sprite.selectImage(rotateCheckerBoards);

        if (filter != null)
        {
            if (BoardView.isFilterEnabled())
            {
                // The cache is reused only for the same filter object and the same source image;
                // any change reruns the filter and replaces the single cached result.
                if ((filter == this.lastFilter) && (img == this.sourceImage)
                        && (this.filteredImage != null))
                {
                    img = this.filteredImage;
                }
                else
                {
                    lastFilter = filter;
                    // Assumes selectImage returned a BufferedImage whenever filtering is on;
                    // another Image type throws ClassCastException here.
                    sourceImage = (BufferedImage)img;
                    img = filteredImage = filter.filter(sourceImage, null);
                }
            }

        }

        // and finally draw the image
        g.drawImage(img, x, y, null);
    }

    /**
     * Sets the position of the sprite image that this is responsible for.
     *
     * @param x The x position to set the sprite to.
     * @param y The y position to set the sprite to.
     * @param layer The layer that the sprite is on.
     */
    final void setPosition(int x, int y, int layer)
    {
        this.x = x;
        this.y = y;
        this.layer = layer;
    }
}
