/*
 * Holds the cube, roll, checker renderer and dice for the board and paints them in a fixed order:
 * cube (only while shown), checker renderer, the roll's dice, then hint highlights. Highlights
 * come from a flag per point and a side, both set together by setHighlights. paintHighlights maps
 * each flagged point to a board column and picks the upper or lower row from side and the flipped
 * state. Subclasses supply the flip handling, bounds and the painting of checkers, dice and marks.
 */
package zennenix.gboard;

import zennenix.ConfigStore;
import zennenix.Roll;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.File;
import java.util.Observable;

import javax.swing.ImageIcon;

import fbut.awt.AppPaths;
import fbut.util.FileLocator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * declares responsibilities for the different background layers
 * 
 */
public abstract class BackgroundManager {

	private static Logger logger = LoggerFactory.getLogger("BackGroundManager");

	/**
	 * Shared by all instances and loaded only while still null; if loading fails it stays null and
	 * no highlights are drawn.
	 */
	private static ImageIcon highlightIcon;

	/**
	 * parent link
	 */
	BoardView board;

	BoardCube cube;
	public Roll roll;
	CheckerArrow checkerRenderer;

	private BoardDice dice;

	private boolean cubeShown = true;

	private int side;

	private boolean[] highlightFlags;

	/**
	 * @param view
	 *            detail view (parent)
	 */
	BackgroundManager(BoardView view) {
		board = view;
		cube = GraphBoardFactory.createCube(view);
		roll = new Roll();
		checkerRenderer = GraphBoardFactory.createIndicator(view);
		// highlight flag per point
		highlightFlags = new boolean[25];
		try {
			if (highlightIcon == null) {
				AppPaths.getInstance();
				File resDir = AppPaths.getResourceDirFile();
				File highIm = FileLocator.locate(resDir, "highlight.gif");
				highlightIcon = new ImageIcon(highIm.getAbsolutePath());
			}
		} catch (Exception ex) {
			logger.warn("Problem loading highlight.gif", ex);
		}
	}

	void setDice(BoardDice dice) {
		this.dice = dice;
	}

	boolean isCubeShown() {
		return cubeShown;
	}

	void setCubeShown(boolean shown) {
		cubeShown = shown;
	}

	/**
	 * painting order includes hint highlight
	 */
	void paint(Graphics g) {
		if (cubeShown) {
			cube.paint(g);
		}
		checkerRenderer.paint(g);
		// Dice are drawn only once both roll and dice are set; player 1 selects the red checker
		// key, any other value the green one.
		if (roll != null && dice != null) {
			dice.drawChecker(g, roll.player, roll.red, roll.green,
					ColorSetManager.getInstance(), (roll.player == 1) ? "CHECKERRED" : "CHECKERGREEN");
		}
		paintHighlights(g);
	
		// Disposes the caller's Graphics, so nothing may draw with g after paint returns.
		g.dispose();
	}

	/**
	 * Maps point index to a column in geometry.positions, skipping column 7: points 1-6 go to
	 * columns 1-6, 7-12 to 8-13, 13-18 to 13 down to 8 and 19-24 to 6 down to 1, e.g. point 14
	 * maps to column 12.
	 */
	private int[] pointMapping = { 0, 1, 2, 3, 4, 5, 6, 8, 9, 10, 11, 12, 13, 13, 12, 11, 10, 9, 8, 6, 5, 4, 3, 2, 1, 7 };

	protected void paintHighlights(Graphics g) {
		if (highlightIcon == null || ConfigStore.getBoolean("General", "dontShowPossMoves")) {
			return;
		}
		Image img = highlightIcon.getImage();
		// Centres the icon in one column width, minus 2: spacing 40 and icon width 20 give
		// (40-20)/2-2 = 8.
		int offsetX = (Math.abs(board.geometry.positions[2] - board.geometry.positions[1]) - img.getWidth(null)) / 2 - 2;
		int ymin = img.getHeight(null);
		int yoff = 0;

		for (int point = 0; point < 25; point++) {
			if (highlightFlags[point]) {
				int x = board.geometry.positions[pointMapping[point]] + offsetX;
				int upper = 2 * ymin;
				int lower = board.geometry.height - 3 * ymin;

				int y = 0;
				// Points 13 and above are drawn in the upper row for side 1, below 13 for side -1;
				// switching the sides swaps the rows (left/right mirroring keeps them).
				if (((point >= 13) && (side == 1)) || ((point < 13) && (side == -1))) {
					y = upper;
					yoff = lower;
				} else {
					y = lower;
					yoff = upper;
				}
				// Flipping takes the other row, so the upper and lower rows swap.
				if (BoardView.isFlipped()) {
					y = yoff;
				}

				g.drawImage(img, x, y, null);

			}
		}
	}

	public void setHighlights(int side, boolean flags[]) {
		this.side = side;
		// Keeps the given array itself, so it must have at least 25 entries.
		highlightFlags = flags;
	}

	public void resetState() {
		cube.detach();
		checkerRenderer.detach();
		// Throws a NullPointerException if setDice was never called.
		dice.clear();
	}

	/******************************************************************************************************************/
	/*
	 * public abstract
	 */

	public abstract void setFlipped(boolean flipped);

	public abstract boolean isActive();

	public abstract void onBoardChanged(Observable o, Object arg);

	public abstract Rectangle getNorthBounds();

	public abstract Rectangle getSouthBounds();

	/*
	 * package abstract
	 */
	abstract void paintCheckers(Graphics g, boolean mirrored);

	abstract void paintDice(Graphics g, boolean mirrored);

	abstract void paintMarks(Graphics g, boolean mirrored);

}
