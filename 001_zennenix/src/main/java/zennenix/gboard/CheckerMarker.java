package zennenix.gboard;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.Observable;

/**
 * Checker image of the colour-set board: a disc in the colour named by getColorName, as large as
 * the geometry's checker size.
 */
abstract class CheckerMarker extends SpriteImage {

    /**
     * @return the colour-set key of the checker colour
     */
    abstract String getColorName();

    /**
     * Builds the image at once; with no view yet, or a cube size of 0, update returns and the
     * image stays as it was.
     */
    CheckerMarker() {
        update(null, null);
    }

    @Override
    public void update(Observable o, Object arg) {
        BoardView view = BoardView.getInstance();
        // The disc takes its size from the geometry's cubeSize.
        int size = view == null ? 0 : view.geometry.cubeSize;
        if (size <= 0) {
            return;
        }
        imageWidth = size;
        imageHeight = size;
        // e.g. size 40 gives imageCount 4.
        imageCount = size / 10;
        ColorSetManager colors = ColorSetManager.getInstance();
        Color c = colors.getColor(getColorName());
        BufferedImage im = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = im.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(c);
        // size - 1 keeps the outline inside the image: for size 40 the oval spans 0 to 39.
        g.fillOval(0, 0, size - 1, size - 1);
        g.setColor(BoardDice.contrast(c));
        g.drawOval(0, 0, size - 1, size - 1);
        g.dispose();
        image = im;
    }

    @Override
    public Image selectImage(boolean inverted) {
        // The same image is returned whether inverted or not.
        return image;
    }
}
