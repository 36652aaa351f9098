/*
 * Draws the turn indicator from theme images. updateTriangles sizes two boxes from the green
 * indicator image, places them to the right of point 14, and puts them at opposite vertical ends
 * depending on side and flip state. paint recomputes the boxes, asks the background to repaint via
 * paintCheckers, then draws the active image in the primary box and, when the theme has one, the
 * inactive image in the secondary box. getTriangleBounds reports both boxes, inflated and shifted
 * by the same theme offsets used when drawing.
 */
package zennenix.gboard;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BitmapIndicator extends CheckerArrow {

    private BoardTheme source;
    /**
     * A value of -1 means the image size has not been read yet; the getters load it lazily.
     */
    private int cachedWidth = -1;
    private int cachedHeight = -1;
    private Rectangle primaryBounds;
    private Rectangle secondaryBounds;
    
    static private Logger logger = LoggerFactory.getLogger("BitmapIndicator");

    BitmapIndicator(BoardView parent, BoardTheme source) {
        super(parent);
        this.source = source;
    }
    
    @Override
    public final void getTriangleBounds(Rectangle north, Rectangle south) {
        if (primaryBounds == null) {
            updateTriangles();
        }
        north.setBounds(inflate(secondaryBounds));
        south.setBounds(inflate(primaryBounds));
        
        // Each box moves toward the other by the theme's shift, which matches the shifts applied
        // in paint.
        if (north.y > south.y) {
            north.y -= source.getIndicatorShiftY();
            south.y += source.getIndicatorShiftY();
        } else {
            north.y += source.getIndicatorShiftY();
            south.y -= source.getIndicatorShiftY();
        }
        north.x += source.getIndicatorOffsetX();
        south.x += source.getIndicatorOffsetX();
        north.y += source.getIndicatorOffsetY();
        south.y += source.getIndicatorOffsetY();
    }

    @Override
    protected final int getBoardSize() {
        if (cachedWidth < 0) {
            loadImageSizes();
        }
        return cachedWidth;
    }

    @Override
    protected final int getArrowLength() {
        if (cachedHeight < 0) {
            loadImageSizes();
        }        
        return cachedHeight;
    }

    @Override
    protected final void updateTriangles() {

        boolean swapped = BoardView.isFlipped();
        loadImageSizes();

        int boardSize = getBoardSize();
        int arrowLen = getArrowLength();

        // The primary box sits at the top when side is 2 on an unflipped view, or when side is 1
        // on a flipped view.
        flipped = (side == 2 && !swapped)
                || (side == 1 && swapped);

        int topY, bottomY;
        // Example: height 400, image width 30, image height 40. Flipped gives topY = 30 and
        // bottomY = 400 - 30 - 40 = 330.
        if (flipped) {
            topY = boardSize;
            bottomY = board.geometry.height - boardSize - arrowLen;
        } else {
            topY = board.geometry.height - boardSize - arrowLen;
            bottomY = boardSize;
        }

        // Example: positions[14] = 700 with margin 8 gives x = 705. Both boxes are one image wide
        // and one image high.
        int centerX = board.geometry.positions[14] + (board.geometry.margin >> 1) + 1;
        primaryBounds = new Rectangle(centerX, topY,
                boardSize, arrowLen);
        secondaryBounds = new Rectangle(centerX, bottomY,
                boardSize, arrowLen);

    }
    
    private void loadImageSizes() {
        Image image = source.getGreenIndicator(true);
        cachedWidth = image.getWidth(null);
        cachedHeight = image.getHeight(null);
    }

    @Override
    final void paint(Graphics g) {
        updateTriangles();
        board.background.paintCheckers(g, false);
        // Side 0 repaints the backdrop but draws no indicator.
        if (side == 0) {
            return;
        }

        // The indicator images follow the board's mirrored state.
        boolean forceFlip = BoardView.isMirrored();
        Image image;
        if (side == 2) {
            image = source.getGreenIndicator(forceFlip);
        } else {
            image = source.getRedIndicator(forceFlip);
        }

        int dy = flipped ? source.getIndicatorShiftY() : -source.getIndicatorShiftY();
        int y = dy + source.getIndicatorOffsetY();
        g.drawImage(image, primaryBounds.x + source.getIndicatorOffsetX(), primaryBounds.y + y, null);

        Image altImage = null;
        if (side == 2) {
            altImage = source.getInactiveGreenIndicator(forceFlip);
        } else {
            altImage = source.getInactiveRedIndicator(forceFlip);
        }
        if (altImage != null) {            
            int dy2 = flipped ? -source.getIndicatorShiftY() : source.getIndicatorShiftY();
            int y2 = dy2 + source.getIndicatorOffsetY();
            g.drawImage(altImage, secondaryBounds.x + source.getIndicatorOffsetX(), secondaryBounds.y + y2, null);
        }
    }
}
