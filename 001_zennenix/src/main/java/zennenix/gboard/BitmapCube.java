/*
 * Maps cube values onto frames of the theme's cube artwork. The constructor finds the theme's
 * maximum cube value in powersOfTwo to get maxIndex, the number of value frames. The initial-cube
 * type then sets how many extra frames the centered cube has (cubeKind), where they sit
 * (cubeOffset) and the total frame count (columns). drawCube turns a value into a frame index and
 * draws either a slice of one strip image or a separate image per index, leaving out-of-range
 * values to the superclass. layoutCube and getCubeWidth size the cube from the same image.
 */
package zennenix.gboard;

import java.awt.Graphics;
import java.awt.Image;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Draws the doubling cube from the theme's bitmap images.
 */
final class BitmapCube extends BoardCube {

    private static Logger logger = LoggerFactory.getLogger("BitmapCube");
    /**
     * Entry i holds 2 to the power i+1, so index 0 is the frame for value 2.
     */
    public static final int[] powersOfTwo = {
        2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048
    };
    private BoardTheme source;
    private int maxIndex;
    private int columns;
    /**
     * Frame index used for the centered cube (value 1): 0 when those frames come first, maxIndex
     * when they come after the value frames.
     */
    private int cubeOffset;
    /**
     * Number of dedicated centered-cube frames: 0, 1 or 2.
     */
    private int cubeKind;

    BitmapCube(BoardView parent, BoardTheme source) {
        super(parent);
        this.source = source;
        
        int mi = source.getCubeMax();
        int loc = -1;
        for (int i = 0; i < powersOfTwo.length; i++) {
            if (powersOfTwo[i] == mi) {
                // Example: getCubeMax() of 64 matches index 5, so maxIndex and columns start at 6.
                // With type "two", columns becomes 8.
                loc = i + 1;
                break;
            }
        }
        if (loc == -1) {
            logger.error("maxint is too big:" + mi + " reduced to 2048!");
            // An unmatched maximum uses all 11 entries.
            loc = powersOfTwo.length;
        }
        
        maxIndex = loc;
        columns = loc;
        String type = source.getCubeInitialType();

        if (type.equalsIgnoreCase("one")) {
            if (source.isCubeInitialAtEnd()) {
                cubeOffset = maxIndex;
            } else {
                cubeOffset = 0;
            }
            cubeKind = 1;
            columns++;
        } else if (type.equalsIgnoreCase("two")) {
            if (source.isCubeInitialAtEnd()) {
                cubeOffset = maxIndex;
            } else {
                cubeOffset = 0;
            }
            cubeKind = 2;
            columns += 2;
        } else {
            if (!type.equalsIgnoreCase("none")) {
                logger.error("cubetype unknown:" + type);
            }
            // With no dedicated frames, the centered cube reuses the frame of the highest value,
            // maxIndex - 1.
            cubeOffset = maxIndex - 1;
            cubeKind = 0;
        }
    }

    @Override
    protected final int getBaseOffset() {
        // A positive theme x is used for the current side; otherwise the superclass offset
        // applies. The centered cube is then shifted by the centered offset, right when mirrored
        // and left otherwise.
        int val = board.geometry.mirrored ? source.getCubeRightX() : source.getCubeLeftX();
        if (val <= 0) {
            val = super.getBaseOffset();
        }
        if (board.board.getCube() == 1) {
            int offset = source.getCubeCenteredXOffset();            
            val += (board.geometry.mirrored ? offset : -offset);
        }
        return val;
    }    
    
    @Override
    protected final void drawCube(Graphics graphics, int value) {
        int x = left;
        int y = top;
        int index;
        // When the centered frames come first, value frames are pushed right by cubeKind. Example:
        // cubeKind 2, cubeOffset 0, value 4 gives index 1 plus shift 2, which is frame 3.
        int shift = (value != 1 && cubeOffset == 0) ? cubeKind : 0;

        if (value == 1) {
            index = cubeOffset;

            // With two centered frames, the second is chosen when the board is mirrored and the
            // theme's first frame is not left, or when it is not mirrored and the first frame is
            // left.
            if (cubeKind == 2) {
                if ((BoardView.isMirrored() && !source.isCubeFirstLeft()) 
                        || (!BoardView.isMirrored() && source.isCubeFirstLeft())) {
                    index++;
                }
            }
            
            if (source.getCubeCenteredYOffset() != 0) {
                y -= source.getCubeCenteredYOffset();
            }
        } else {
            // Non-centered cubes move vertically by the theme offset: down when reversed, up
            // otherwise.
            y += reversed ? source.getCubeOffsetY() : -source.getCubeOffsetY();
            // The index is the first power at or above the value, so 8 gives index 2. A value
            // above every power leaves index at maxIndex.
            for (index = 0; index < maxIndex; index++) {
                if (powersOfTwo[index] >= value) {
                    break;
                }
            }
        }

        if (source.isCubeOneImage()) {
            Image image = source.getCubeImage();

            int iw = image.getWidth(null);
            int ih = image.getHeight(null);

            // The image counts as a strip of columns frames when it is more than four times as
            // wide as it is tall.
            if (iw > ih << 2) {
                int w = iw / columns;
                if (value == 1 || index < maxIndex) {
                    // The rounded start of the frame. Example: iw 400, columns 8, frame 3 gives dx
                    // = 150.5, cast to 150, with a slice width of 50.
                    int dx = (int) ((double) (index + shift) * iw / columns + 0.5);
                    graphics.drawImage(image, x, y, x + w, y + ih, dx, 0, dx + w, ih, null);
                    return;
                }
                super.drawCube(graphics, value);
                return;
            }
            // A single non-strip image is drawn unchanged for every value.
            graphics.drawImage(image, x, y, null);
            return;
        }

        // Each index has its own image; values beyond the theme's range fall back to the
        // superclass.
        if (index < maxIndex || value <= 1) {
            graphics.drawImage(source.getCubeImage(index + shift), x, y, null);
            return;
        }

        super.drawCube(graphics, value);
    }

    @Override
    protected final void layoutCube(int value) {
        super.layoutCube(value);
        Image cubeImage = source.getCubeImage();
        // The bounds grow by one pixel on each side around the image: x and y move back by 1, and
        // width and height gain 2.
        bounds.x--;
        bounds.y--;
        bounds.width = cubeImage.getWidth(null);
        bounds.height = cubeImage.getHeight(null) + 2;
        // Here the image counts as a strip when it is more than twice as wide as it is tall; the
        // width is then one frame.
        if (bounds.width > bounds.height << 1) {
            bounds.width /= columns;
        }
        bounds.width += 2;

        if (value == 1) {
            bounds.y -= source.getCubeCenteredYOffset();
        } else {
            bounds.y += reversed ? source.getCubeOffsetY() : -source.getCubeOffsetY();
        }
    }

    @Override
    protected final int getCubeWidth() {
        Image image = source.getCubeImage();
        int iw = image.getWidth(null);
        int ih = image.getHeight(null);
        
        // A strip wider than twice its height reports the width of one frame.
        if (iw > ih << 1) {
            iw /= columns;
        }
        return iw;
    }

    @Override
    protected final int getCubeHeight() {
        return source.getCubeImage().getHeight(null);
    }
}
