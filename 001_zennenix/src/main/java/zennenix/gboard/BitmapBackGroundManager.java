/*
 * Background manager for bitmap themes. It owns one BitmapBackGround and forwards each paint stage
 * to it. paint turns on antialiasing, draws the full background, then runs the superclass paint.
 * paintCheckers, paintDice and paintMarks map to the overlay's paintHighlight, paintFront and
 * paintBack, always with forExport false, so the overlay never disposes the Graphics. setFlipped
 * and isActive write and read the overlay's overlayEnabled flag, and setDice hands the dice over
 * as its cubeLayout.
 */
package zennenix.gboard;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.Observable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BitmapBackGroundManager extends BackgroundManager {
    
    private static Logger logger = LoggerFactory.getLogger("BitmapBackGroundManager");
    private AbstractBoardOverlay background;
    private BoardTheme source;
    
    public BitmapBackGroundManager(BoardView parent, BoardTheme source) {
        super(parent);
        this.source = source;
        background = new BitmapBackGround(parent, source);
    }
    
    @Override
    final void paint(Graphics graphics) {
        // The cast requires a Graphics2D; a plain Graphics throws ClassCastException.
        Graphics2D gfx = (Graphics2D) graphics;
        gfx.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
                
        // The whole background goes down before the superclass paints, so anything it draws
        // appears on top.
        background.paintBackground(graphics);
        super.paint(graphics);
    }
   
    @Override
    final public void setFlipped(boolean val) {
        if (background instanceof BitmapBackGround) {
            ((BitmapBackGround) background).overlayEnabled = val;
        }
    }
    
    @Override
    final public boolean isActive() {
        if (background instanceof BitmapBackGround) {
            return ((BitmapBackGround) background).overlayEnabled;
        }
        return false;
    }

    @Override
    public final void onBoardChanged(Observable o, Object arg) {
        // Board changes reach the overlay through its update, called with null arguments.
        background.update(null, null);
    }

    @Override
    public final Rectangle getNorthBounds() {
        return background.getFirstRect();
    }
    
    @Override
    public final Rectangle getSouthBounds() {
        return background.getSecondRect();
    }

    @Override
    final void paintCheckers(Graphics g, boolean exp) {
        background.paintHighlight(g, false);
    }

    @Override
    final void paintDice(Graphics g, boolean exp) {
        background.paintFront(g, false);
    }
    
    @Override
    final void paintMarks(Graphics g, boolean exp) {
        background.paintBack(g, false);
    }

    @Override
    final public void resetState() {
        super.resetState();
        // After the superclass reset, the overlay is detached as well.
        background.detach();
    }
    
    @Override
    final void setDice(BoardDice dice) {
        // The same dice object becomes the overlay's cubeLayout; this must happen before the
        // overlay lays out or builds its dice rectangles.
        super.setDice(dice);    
        if (background instanceof BitmapBackGround) {
            ((BitmapBackGround) background).cubeLayout = dice;
        }
    }
}
