package zennenix.gboard;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Observable;
import java.util.Observer;

/**
 * Draws the doubling cube of the colour-set board; BitmapCube draws it from theme images.
 * A centred cube sits in the middle of the side column, an owned one in its owner's quarter.
 */
class BoardCube implements Observer {

    protected BoardView board;

    /** top left corner of the cube */
    protected int left;

    protected int top;

    /** area the cube covers, for clicks and repaints */
    protected Rectangle bounds = new Rectangle();

    /** the cube is at the top edge */
    protected boolean reversed;

    BoardCube(BoardView view) {
        board = view;
        // Lays the cube out again on every geometry change until detach removes this observer.
        board.geometry.addObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        layoutCube(board.board.getCube());
    }

    /**
     * @return x of the cube: centred in the free column beside the board
     */
    protected int getBaseOffset() {
        BoardGeometry g = board.geometry;
        // Column 14 is the free column beside the board; the cube is centred in its minSpacing
        // width.
        return g.positions[14] + ((g.minSpacing - getCubeWidth()) >> 1);
    }

    protected int getCubeWidth() {
        return board.geometry.cubeSize;
    }

    protected int getCubeHeight() {
        return board.geometry.cubeSize;
    }

    protected void layoutCube(int value) {
        BoardGeometry g = board.geometry;
        int owner = board.board.cubeOwner;
        // green's edge is the top one unless the sides are switched
        reversed = (owner == -1) != BoardView.isFlipped();
        left = getBaseOffset();
        int h = getCubeHeight();
        // centred in the middle, an owned cube in its owner's quarter (the arrow sits at the edge)
        if (value <= 1 || owner == 0) {
            top = (g.height - h) >> 1;
        } else if (reversed) {
            // Centred on a quarter of the height: with height 400 and cube 40, top is 100 - 20 =
            // 80.
            top = (g.height >> 2) - (h >> 1);
        } else {
            // Centred on three quarters: with height 400 and cube 40, top is 300 - 20 = 280.
            top = 3 * g.height / 4 - (h >> 1);
        }
        bounds.setBounds(left, top, getCubeWidth(), h);
    }

    void paint(Graphics g) {
        int value = board.board.getCube();
        // Layout is redone on every paint, so a changed cube value or owner shows in place without
        // a geometry update.
        layoutCube(value);
        drawCube(g, value);
    }

    /**
     * A white cube with the value; a centred cube shows 64.
     */
    protected void drawCube(Graphics g, int value) {
        int w = getCubeWidth();
        int h = getCubeHeight();
        // A cube of 2 pixels or less is not drawn.
        if (w <= 2 || h <= 2) {
            return;
        }
        g.setColor(Color.white);
        g.fillRoundRect(left, top, w - 1, h - 1, w / 4, h / 4);
        g.setColor(Color.black);
        g.drawRoundRect(left, top, w - 1, h - 1, w / 4, h / 4);
        // An unturned cube shows 64, the customary face of a centred cube.
        String text = String.valueOf(value <= 1 ? 64 : value);
        Font font = new Font("Dialog", Font.BOLD, Math.max(6, h / 2));
        FontMetrics fm = g.getFontMetrics(font);
        g.setFont(font);
        // Half the spare height plus the ascent puts the baseline so the text is centred.
        g.drawString(text, left + ((w - fm.stringWidth(text)) >> 1),
                top + ((h - fm.getHeight()) >> 1) + fm.getAscent());
    }

    public void detach() {
        board.geometry.deleteObserver(this);
    }
}
