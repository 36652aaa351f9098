/*
 * Gives theme positions and pictures to the dice drawing. getOffset and getAltOffset replace the
 * default x positions with theme values whenever those are positive. paintCounter draws the face
 * either from a strip of six or from a per-value image, then an optional mask chosen by who. The
 * face size is read lazily from the image for counter -1 and cached until update reloads it.
 */
package zennenix.gboard;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Observable;

/**
 * Draws the counter from the theme's bitmap images and
 * tells where to draw it.
 */
public final class BitmapMoveCounter extends BoardDice {

    private BoardTheme source;
    private int cachedWidth = -1;
    private int cachedHeight = -1;

    public BitmapMoveCounter(BoardView parent, BoardTheme source) {
        super(parent);
        this.source = source;
    }

    @Override
    final protected int getOffset(int index) {
        // A flipped view swaps which theme x counts as left. Example: not flipped, getDiceLeftX()
        // 100 and getDiceRightX() 300 give right = 100, so index -1 returns 100.
        int left = BoardView.isFlipped() ? source.getDiceLeftX() : source.getDiceRightX();
        int right = BoardView.isFlipped() ? source.getDiceRightX() : source.getDiceLeftX();
        if ((index == -1 && right > 0)) {
            return right;
        }
        if ((index == 1 && left > 0)) {
            return left;
        }
        return super.getOffset(index);
    }

    @Override
    final protected int getAltOffset(int kind) {
        int value = -1;
        
        // When flipped, a kind equal to one theme x maps to the other side's x. Otherwise it maps
        // to the second x of the same side. A result of zero or less falls back to the superclass.
        if (flipped) {
            if (kind == source.getDiceLeftX()) {
                value = source.getDiceRightX();
            } else if (kind == source.getDiceRightX()) {
                value = source.getDiceLeftX();
            }
        } else {
            if (kind == source.getDiceLeftX()) {
                value = source.getDiceLeftX2();
            } else if (kind == source.getDiceRightX()) {
                value = source.getDiceRightX2();
            }
        }
            
        if (value > 0) {
            return value;
        }
        return super.getAltOffset(kind);
    }

    @Override
    protected final void paintCounter(Graphics g, int x, int y, int w, int h,
            Color bg, Color fg, int counter, Boolean who) {
        
        Image pointer =null;
       
        if (who != null) {
            // who true selects mask 0 and false selects mask 1; a null who draws no mask.
            int index = who.booleanValue() ? 0 : 1;
            pointer = source.getDiceMask(index, h, counter);
        }

        if (source.isDiceOneImage()) {
            Image image = source.getDiceFace(counter);
            // A missing face image draws nothing, not even the mask.
            if (image == null) {
                return;
            }
        
            int iw = image.getWidth(null), ih = image.getHeight(null);
            // A strip more than four times as wide as it is tall holds six faces, and h selects
            // one of them. Example: iw 300 and h 3 give a width of 50 and sx = 100.
            if (iw > ih << 2) {
                int width = iw / 6;
                int sx = (int) ((h - 1) * iw / 6.0 + 0.5);
                g.drawImage(image, x, y, x + width, y + ih, sx, 0, sx + width, ih, null);
            } else {
                g.drawImage(image, x, y, null);
            }
            if (pointer != null) {
                g.drawImage(pointer, x, y, null);
            }
            return;
        }
        

        Image image = source.getDiceFace(counter, h);
        if (image != null) {
            g.drawImage(image, x, y, null);
        }
        
        if (pointer != null) {
            g.drawImage(pointer, x, y, null);
        }        
    }
    
    /**
     * When the theme returns null, the cached sizes keep their old values, so getters retry while
     * they are still -1.
     */
    private void loadSize() {
        Image image = null;
        if (source.isDiceOneImage() ) {
            image = source.getDiceFace(-1);
            if (image != null) {
                cachedWidth = image.getWidth(null);
                cachedHeight = image.getHeight(null);
                // Only a strip image is divided into six face widths.
                if (cachedWidth > cachedHeight << 2) {
                    cachedWidth /= 6;
                }
            }
        } else {            
            image = source.getDiceFace(-1, 1);
            if (image != null) {
                cachedWidth = image.getWidth(null);
                cachedHeight = image.getHeight(null);
            }
        }
    }

    @Override
    public final int getHeight() {
        if (cachedHeight < 0) {
            loadSize();
        }
        return cachedHeight;
    }

    @Override
    public final int getWidth() {
        if (cachedWidth < 0) {
            loadSize();
        }
        return cachedWidth;
    }

    @Override
    public final void update(Observable o, Object arg) {
        loadSize();
    }
}
