package zennenix.gboard;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Observable;
import java.util.Observer;

/**
 * Draws the dice of the colour-set board and tells where they go; BitmapMoveCounter draws them
 * from theme images. The dice of a player lie in one half of the board, side by side; at the
 * opening roll (flipped) each die lies in its own half.
 */
public class BoardDice implements Observer {

    protected BoardView board;

    /** the two dice go to the two halves (opening roll) */
    protected boolean flipped;

    public BoardDice(BoardView view) {
        board = view;
        board.geometry.addObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
    }

    /**
     * @param index -1 the left half, 1 the right half
     * @return x of the first die in that half
     */
    protected int getOffset(int index) {
        BoardGeometry g = board.geometry;
        // Example: a half spanning 100 to 220 with dice of 20 gives a pair of 45 and a first die
        // at 160 - 22 = 138.
        int from = index == -1 ? 1 : 8;
        int a = Math.min(g.positions[from], g.positions[from + 5]);
        int b = Math.max(g.positions[from], g.positions[from + 5]) + g.minSpacing;
        int w = getWidth();
        int pair = 2 * w + (w >> 2);
        return ((a + b) >> 1) - (pair >> 1);
    }

    /**
     * @param kind the x of the first die
     * @return x of the second die
     */
    protected int getAltOffset(int kind) {
        if (flipped) {
            // At the opening roll, the second die goes to whichever half the first is not in.
            return kind == getOffset(-1) ? getOffset(1) : getOffset(-1);
        }
        int w = getWidth();
        // Otherwise the second die lies a quarter die to the right of the first.
        return kind + w + (w >> 2);
    }

    public int getWidth() {
        // Dice are as large as the cube.
        return board.geometry.cubeSize;
    }

    public int getHeight() {
        return getWidth();
    }

    public void clear() {
        board.geometry.deleteObserver(this);
    }

    /**
     * Draws one die.
     *
     * @param value the face, 1 to 6
     * @param player whose die (1 red, -1 green)
     * @param who true for the first die, false for the second, null for none
     */
    protected void paintCounter(Graphics g, int x, int y, int w, int value, Color bg, Color fg,
            int player, Boolean who) {
        int h = getHeight();
        g.setColor(bg);
        g.fillRoundRect(x, y, w - 1, h - 1, w / 4, h / 4);
        g.setColor(fg);
        g.drawRoundRect(x, y, w - 1, h - 1, w / 4, h / 4);
        // The pip diameter is a fifth of the die, at least 2. l, c, r and t, m, b place pip
        // centres at the quarters and the middle.
        int d = Math.max(2, w / 5);
        int l = x + w / 4 - d / 2;
        int c = x + w / 2 - d / 2;
        int r = x + 3 * w / 4 - d / 2;
        int t = y + h / 4 - d / 2;
        int m = y + h / 2 - d / 2;
        int b = y + 3 * h / 4 - d / 2;
        // Odd faces get the centre pip; 2 and up get one diagonal, 4 and up the other, and 6 the
        // middle pair.
        if ((value & 1) == 1) {
            g.fillOval(c, m, d, d);
        }
        if (value > 1) {
            g.fillOval(l, t, d, d);
            g.fillOval(r, b, d, d);
        }
        if (value > 3) {
            g.fillOval(r, t, d, d);
            g.fillOval(l, b, d, d);
        }
        if (value == 6) {
            g.fillOval(l, m, d, d);
            g.fillOval(r, m, d, d);
        }
    }

    /**
     * Draws the dice of a roll: red is the first die, green the second; at the opening roll the
     * red die is red's and the green one green's. Values outside 1 to 6 are not drawn.
     */
    void drawChecker(Graphics g, int player, int red, int green, ColorSetManager colors, String key) {
        if (player == 0) {
            return;
        }
        // startRoll is read on every draw; getAltOffset then depends on it.
        flipped = board.startRoll;
        int w = getWidth();
        int y = (board.geometry.height - getHeight()) >> 1;
        // Red's dice (player 1) go to the right half, green's to the left.
        int x1 = getOffset(player == 1 ? 1 : -1);
        int x2 = getAltOffset(x1);
        // At the opening roll each die takes its player's checker colour instead of key.
        String key1 = flipped ? "CHECKERRED" : key;
        String key2 = flipped ? "CHECKERGREEN" : key;
        if (red >= 1 && red <= 6) {
            Color bg = colors.getColor(key1);
            paintCounter(g, x1, y, w, red, bg, contrast(bg), flipped ? 1 : player, Boolean.TRUE);
        }
        if (green >= 1 && green <= 6) {
            Color bg = colors.getColor(key2);
            paintCounter(g, x2, y, w, green, bg, contrast(bg), flipped ? -1 : player, Boolean.FALSE);
        }
    }

    static Color contrast(Color c) {
        // A colour whose components average under 128 counts as dark and gets white.
        return c.getRed() + c.getGreen() + c.getBlue() < 384 ? Color.white : Color.black;
    }
}
