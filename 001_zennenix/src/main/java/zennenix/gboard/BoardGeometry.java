/*
 * Holds the board's pixel layout: 15 point x positions, margin, point spacing and cube placement,
 * all read directly by the drawing classes. layout derives these from the component size, applies
 * the current theme's overrides, reapplies mirroring and notifies observers. setMirrored reverses
 * the positions when the mirror state changes.
 */
package zennenix.gboard;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.Observable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BoardGeometry extends Observable {

    private static Logger logger = LoggerFactory.getLogger("BoardGeometry");
    int[] positions;
    int margin;
    int width;
    int height;
    int cubeY;
    int minSpacing;
    int offset;
    int cubeSize;
    boolean mirrored = false;
    private Rectangle bounds;

    BoardGeometry() {
        minSpacing = 0;
        cubeY = 0;
        height = 0;
        width = 0;
        margin = 0;
        positions = new int[15];
    }
    
    /**
     * Swaps entries from both ends in place; with 15 entries that is 7 swaps, and the middle entry
     * stays put.
     */
    private void reverse() {
        int mx = positions.length;
        for (int i = 0; i < (mx >>> 1); ++i) {
            int mirror = positions[i];
            positions[i] = positions[mx -1 - i];
            positions[mx -1 - i] = mirror;
        }
    }
    
    public final void setMirrored(boolean val) {

        // Reversing only on a change keeps repeated calls from undoing the mirror; observers are
        // notified either way.
        if (val != mirrored) {
            reverse();
        }
        mirrored = val;
        setChanged();
        notifyObservers(null);
    }

    final void layout(Component parent) {
 	
        bounds = new Rectangle(0, 0, parent.getSize().width, parent.getSize().height);
        
        // The margin is 1% of the width, rounded, and at least 3. A width of 800 gives 8.
        margin = Math.max((int) (bounds.width * 0.01 + 0.5), 3);
        width = (int) (bounds.width + 0.5);
        height = bounds.height;
        cubeY = (int) (height * 0.38 + 0.5);
        int availWidth = width - (6 * margin) - 6;
        minSpacing = 9999;
        for (int i = 0; i < 15; i++) {
            // Example: width 800 and margin 8 give availWidth 746, positions[0] = 19 and
            // positions[1] = 68. The first gap of 49 is cleared to even, so minSpacing becomes 48.
            positions[i] = availWidth * i / 15 + 2 * margin + 3;
            if (i != 0) {
                minSpacing = Math.min(minSpacing,
                        (positions[i] - positions[i - 1]) & 0xfffffffe);
            }
        }
        
        // Every point after the first moves right by one margin, and the last point by two.
        for (int i = 1; i < 15; i++) {
            positions[i] += margin;
            if (i == 14) {
                positions[i] += margin;
            }
        }
        
        BoardTheme soundBoard = GraphBoardFactory.getTheme();
        if (soundBoard != null) {
            positions[0] += soundBoard.getOffsetLeftHome();
            positions[14] += soundBoard.getOffsetRightHome();
            if (soundBoard.hasPins()) {
                // Theme pin coordinates replace all 15 positions, so the array must hold at least
                // 15 values.
                System.arraycopy(soundBoard.getPinCoords(), 0, positions, 0, positions.length);
            }
            cubeY = soundBoard.getCheckerOffsetY() + (soundBoard.getCheckerHeight() * 5);
            cubeSize = soundBoard.getCheckerHeight();
            // With a theme, spacing is the average of the gaps between points 1–2 and 8–9.
            minSpacing = ((positions[2] - positions[1]) + (positions[9] - positions[8])) / 2;
            offset = minSpacing - soundBoard.getCheckerWidth();
        } else {            
            // Without a theme, the cube size is the smaller of 85% of the spacing and a fifth of
            // cubeY, each rounded to an even number.
            int wsize = (int) ((minSpacing * 0.850001) + 1.5) & 0xfffe;
            int hsize = (int) ((cubeY / 5) - 0.5) & 0xfffe;
            cubeSize = Math.min(wsize, hsize);
            offset = minSpacing - cubeSize;            
        }
        // layout always computes unmirrored positions, so a mirrored board needs its reversal
        // applied again.
        if (mirrored) {            
            reverse();
        }
        setChanged();
        notifyObservers(null);
    }

}
