/*
 * Paints the board background without a theme: the canvas background first, then the two board
 * halves in the colour-set image or colour, then the red and green point markers, optionally the
 * point numbers, and last whatever the base class paints. The point markers follow board changes
 * through onBoardChanged and are detached in resetState. The dice areas are the pair slots of the
 * left half (north) and the right half (south), laid out as in BoardDice.
 */
package zennenix.gboard;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Observable;

/**
 * Background of the board drawn without a theme: background, board halves and points in the
 * colours (or images) of the colour set, point numbers on request.
 */
final class BoardBackgroundManager extends BackgroundManager {

    private final RedPointMarker redPoints;

    private final GreenPointMarker greenPoints;

    private boolean showNumbers;

    BoardBackgroundManager(BoardView view) {
        super(view);
        redPoints = new RedPointMarker(view);
        greenPoints = new GreenPointMarker(view);
    }

    @Override
    final void paint(Graphics g) {
        BoardGeometry geo = board.geometry;
        ColorSetManager colors = ColorSetManager.getInstance();
        fill(g, colors, "BACKGROUND", new Rectangle(0, 0, geo.width, geo.height));
        // Top and bottom inset of the halves; e.g. margin 5 gives 13, so a half is height - 26
        // tall.
        int top = 2 * geo.margin + 3;
        // Columns 1 to 6 and 8 to 13; column 7, the bar, and the outer columns stay background.
        fill(g, colors, "BOARD", half(geo, 1, top));
        fill(g, colors, "BOARD", half(geo, 8, top));
        redPoints.paint(g);
        greenPoints.paint(g);
        if (showNumbers) {
            paintNumbers(g, geo);
        }
        // Runs last so its drawing lies over the background.
        super.paint(g);
    }

    /**
     * @return the area of the six points from the given column
     */
    private static Rectangle half(BoardGeometry geo, int from, int top) {
        // Min and max take the outer edges in whichever order positions runs; adding minSpacing
        // includes the full width of the last point.
        int a = Math.min(geo.positions[from], geo.positions[from + 5]);
        int b = Math.max(geo.positions[from], geo.positions[from + 5]) + geo.minSpacing;
        return new Rectangle(a, top, b - a, geo.height - 2 * top);
    }

    private static void fill(Graphics g, ColorSetManager colors, String key, Rectangle r) {
        if (colors.hasImage(key)) {
            Image im = colors.getImage(key);
            // A clipped child Graphics stretches the image to the rectangle; it is disposed so the
            // caller's Graphics keeps its state.
            Graphics c = g.create(r.x, r.y, r.width, r.height);
            c.drawImage(im, 0, 0, r.width, r.height, null);
            c.dispose();
        } else {
            g.setColor(colors.getColor(key));
            g.fillRect(r.x, r.y, r.width, r.height);
        }
    }

    /**
     * Numbers of the player at the bottom, in the margins above and below the points.
     */
    private void paintNumbers(Graphics g, BoardGeometry geo) {
        int player = BoardView.isFlipped() ? -1 : 1;
        // Never below 6 points, even with a zero margin.
        Font font = new Font("Dialog", Font.PLAIN, Math.max(6, 2 * geo.margin));
        FontMetrics fm = g.getFontMetrics(font);
        g.setFont(font);
        g.setColor(BoardDice.contrast(ColorSetManager.getInstance().getColor("BACKGROUND")));
        for (int i = 1; i < 14; i++) {
            if (i == 7) {
                continue;
            }
            // Skips the bar: columns 1 to 6 give points 1 to 6, columns 8 to 13 give 7 to 12. E.g.
            // column 9 gives ind 8; if that point is not drawn in the lower row, lower is 17 and
            // upper is 8.
            int ind = i < 7 ? i : i - 1;
            int lower = BoardView.isUpperHalf(player, ind) ? ind : 25 - ind;
            int upper = 25 - lower;
            int x = geo.positions[i] + (geo.minSpacing >> 1);
            String s = String.valueOf(lower);
            // Lower numbers sit on the bottom edge, upper ones a font ascent below the top, each
            // centred on the column.
            g.drawString(s, x - (fm.stringWidth(s) >> 1), geo.height - 1);
            s = String.valueOf(upper);
            g.drawString(s, x - (fm.stringWidth(s) >> 1), fm.getAscent());
        }
    }

    @Override
    public final void setFlipped(boolean show) {
        // Holds the point-number flag; BoardView.setShowNumbers passes its value here.
        showNumbers = show;
    }

    @Override
    public final boolean isActive() {
        return showNumbers;
    }

    @Override
    public final void onBoardChanged(Observable o, Object arg) {
        redPoints.update(o, arg);
        greenPoints.update(o, arg);
    }

    @Override
    public final Rectangle getNorthBounds() {
        return diceBounds(-1);
    }

    @Override
    public final Rectangle getSouthBounds() {
        return diceBounds(1);
    }

    private Rectangle diceBounds(int side) {
        BoardDice d = board.dice;
        int w = d.getWidth();
        int h = d.getHeight();
        // Vertically centred; width is two dice plus a quarter-die gap, e.g. w 20 gives 45.
        return new Rectangle(d.getOffset(side), (board.geometry.height - h) >> 1, 2 * w + (w >> 2), h);
    }

    /* the whole background is painted on every pass, so no part needs painting again */
    @Override
    final void paintCheckers(Graphics g, boolean mirrored) {
    }

    @Override
    final void paintDice(Graphics g, boolean mirrored) {
    }

    @Override
    final void paintMarks(Graphics g, boolean mirrored) {
    }

    @Override
    public final void resetState() {
        super.resetState();
        // Stops the markers from following the view's geometry after a reset.
        redPoints.detach();
        greenPoints.detach();
    }
}
