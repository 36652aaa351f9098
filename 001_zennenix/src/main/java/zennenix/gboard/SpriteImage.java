package zennenix.gboard;

import java.awt.Image;
import java.util.Observer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract base class for objects that provide the images that our
 * sprites render.
 */
abstract class SpriteImage
	implements Observer
{
    /**
     * Size and count fields are static, so they are shared by all sprite images.
     */
    protected static Logger logger = LoggerFactory.getLogger("SpriteImage 'n Co");

    static int imageWidth;

    static int imageHeight;

    static int imageCount = 0;

    /** the main image. */
    protected Image image;

    /**
     * allows if needed for the sprite to have use more than one type of image.
     */
    public abstract Image selectImage(boolean inverted);

}
