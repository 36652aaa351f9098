/*
 * Repaints parts of a bitmap-themed board. Each paint method clips the Graphics to one or two
 * rectangles, redraws the theme's background image at the origin inside them, then draws the
 * overlay image set that matches the current mirror and flip state. Layout is computed on demand
 * from paintBackground. cubeLayout is assigned from outside and must be set before layout or the
 * rectangle getters run, because they read its width and height. Overlay images are drawn only
 * while overlayEnabled is true.
 */
package zennenix.gboard;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;

public final class BitmapBackGround extends AbstractBoardOverlay {

    private BoardTheme source;
    /**
     * Written by the manager's setFlipped and read back by its isActive; while false,
     * drawCubeImages draws nothing.
     */
    boolean overlayEnabled;
    /**
     * Assigned by BitmapBackGroundManager.setDice. The rectangle getters cast it to
     * BitmapMoveCounter, so it must be that type.
     */
    BoardDice cubeLayout;
    
    public BitmapBackGround(BoardView parent, BoardTheme source) {
        super(parent);
        this.source = source;
    }

    @Override
    final void paintBackground(Graphics g) {
        // Layout is computed on demand while the inherited boundsRect still has zero width.
        if (boundsRect.width == 0) {
            updateLayout();
        }
        
        g.drawImage(source.getBackground(), 0, 0, null);
        drawCubeImages(g);
    }

    @Override
    final protected int getPointIndex() {
        // Index into geometry.positions that sets fifthRect's x: 7 for compact themes, 14
        // otherwise.
        return source.isCompact() ? 7 : 14;
    }
    
    @Override
    final void paintFront(Graphics graphics, boolean forExport) {
        // The caller's clip is saved here and restored at the end, so later painting on the same
        // Graphics keeps its own clip.
        Shape saveClip = graphics.getClip();
        graphics.setClip(fifthRect);
        Image source2 = source.getBackground();
        graphics.drawImage(source2, 0, 0, null);
        if (source.isGraphDebug()) {
            graphics.setColor(Color.green);
            graphics.drawRect(fifthRect.x, fifthRect.y,
                    fifthRect.width - 1, fifthRect.height - 1);
        }
        
        // A null cube area skips the second clipped redraw and its debug outline.
        Rectangle hlRect = source.getCubeArea(board.geometry.mirrored);
        
        if (hlRect != null) {
            graphics.setClip(hlRect);
            graphics.drawImage(source2, 0, 0, null);
        }
        
        drawCubeImages(graphics);
        
        if (hlRect != null && source.isGraphDebug()) {
            graphics.setColor(Color.blue);
            graphics.drawRect(hlRect.x, hlRect.y, hlRect.width - 1, hlRect.height - 1);
        }
        graphics.setClip(saveClip);
        // With forExport the Graphics is disposed here, so the caller must not use it afterwards;
        // the manager always passes false.
        if (forExport) {
            graphics.dispose();
        }
    }

    @Override
    final void paintBack(Graphics graphics, boolean forExport) {
        
        Shape saveClip = graphics.getClip();
        graphics.setClip(getFirstRect());
        graphics.drawImage(source.getBackground(), 0, 0, null);
        
        selectImages();
        drawCubeImages(graphics);

        // The second dice area is repainted the same way as the first, with a fresh background
        // under the overlay.
        graphics.setClip(getSecondRect());
        graphics.drawImage(source.getBackground(), 0, 0, null);        
        drawCubeImages(graphics);
        graphics.setClip(saveClip);

        if (forExport) {
            graphics.dispose();
        }
    }

    @Override
    final void paintHighlight(Graphics graphics, boolean forExport) {
        // let the indicator fill in the two areas to repaint
        board.background.checkerRenderer.getTriangleBounds(thirdRect, fourthRect);
        
        Shape saveClip = graphics.getClip();
        graphics.setClip(thirdRect);
        graphics.drawImage(source.getBackground(), 0, 0, null);
        drawCubeImages(graphics);
        graphics.setClip(fourthRect);
        graphics.drawImage(source.getBackground(), 0, 0, null);
        drawCubeImages(graphics);
        graphics.setClip(saveClip);
        if (forExport) {
            graphics.dispose();
        }        
    }

    /**
     * Picks one of four theme image sets: mirrored boards use the rl sets and others the lr sets,
     * and a flipped view takes the d variant instead of the u variant. For example, mirrored and
     * not flipped gives getRluImages(). The result may be null, which drawCubeImages treats as
     * nothing to draw.
     */
    private Image[] selectImages() {
        if (board.geometry.mirrored) {
            Image[] combined;
            if (BoardView.isFlipped()) {
                combined = source.getRldImages();
            } else {
                combined = source.getRluImages();
            }
            return combined;
        } else {
            Image[] combined2;
            if (BoardView.isFlipped()) {
                combined2 = source.getLrdImages();
            } else {
                combined2 = source.getLruImages();
            }
            return combined2;
        }
    }
    
    @Override
    protected final void updateLayout() {
        super.updateLayout();
        // fifthRect is widened by one pixel on every side around the point column: x starts one
        // pixel left of the point position, width is minSpacing + 2, and y and height grow the
        // same way.
        fifthRect.x = board.geometry.positions[getPointIndex()] - 1;
        fifthRect.width = board.geometry.minSpacing + 2;
        fifthRect.y--;
        fifthRect.height += 2;

        // The dice areas take their x from the counter's offsets for -1 and 1. Both widths equal
        // one die width plus minSpacing.
        firstRect.x = cubeLayout.getOffset(-1);
        secondRect.x = cubeLayout.getOffset(1);
        secondRect.width = firstRect.width = cubeLayout.getWidth() + board.geometry.minSpacing;
    }
    
    @Override
    protected final int getRectHeight() {
        return cubeLayout.getWidth();
    }

    @Override
    public final Rectangle getFirstRect() {
        Rectangle r = super.getFirstRect();
        
        if (r == null) {
            return null;
        }
        
        // The theme's x replaces the inherited x only when it is positive; zero or a negative
        // value keeps the default.
        int offset = source.getDiceLeftX();
        
        if (offset > 0) {
            r.x = offset;
        }
        
        r.width = cubeLayout.getWidth() + board.geometry.minSpacing;
        // Height is the counter image height plus 4, giving the dice area a small vertical margin.
        r.height = ((BitmapMoveCounter) cubeLayout).getHeight() + 4;
        
        return r;
    }
    
    @Override
    public final Rectangle getSecondRect() {
        Rectangle r = super.getSecondRect();
        
        if (r == null) {
            return null;
        }

        int offset = source.getDiceRightX();
        if (offset > 0) {
            r.x = offset;
        }
        r.width = cubeLayout.getWidth() + board.geometry.minSpacing;
        r.height = ((BitmapMoveCounter) cubeLayout).getHeight() + 4;
        return r;
    }

    private void drawCubeImages(Graphics graphics) {
        Image[] icons = selectImages();
        if (icons == null) {
            return;
        }

        // Both overlay images share the theme's x offset. The second one uses the alternate y
        // offset and is drawn only when the array has more than one entry.
        if (overlayEnabled) {
            if (icons[0] != null) {
                graphics.drawImage(icons[0],
						source.getNumbersXOffset(), source.getNumbersYOffset(),
                        null);
            }
            
            if (icons.length > 1 && icons[1] != null) {
                graphics.drawImage(icons[1],
						source.getNumbersXOffset(), source.getNumbersYOffset2(),
                        null);
            }                        
        }
    }

}
