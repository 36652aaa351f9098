/*
 * Draws a small arrow beside the board that marks the active side. Side 0 draws nothing, 2 uses
 * the green checker color and any other nonzero side the red one. The arrow registers as an
 * observer of the board geometry, so each geometry change rebuilds its two triangles, and paint
 * rebuilds them too. Only the start triangle is drawn; the end triangle only feeds
 * getTriangleBounds. detach removes the observer registration.
 */
package zennenix.gboard;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Observable;
import java.util.Observer;

/**
 * Indicates on which side of the board information is relevant
 * with a small arrow.
 */
class CheckerArrow implements Observer {
  protected BoardView board;
  //0=nothing,1=red,2=green
  protected int side = 0;
  private Polygon start;
  private Polygon end;

  protected boolean flipped;

  /**
   * Creates the arrow for the given board
   *
   * @param vm the board view
   */
  CheckerArrow(BoardView vm) {
    this(0, vm);
  }

  private CheckerArrow(int side, BoardView vm) {
    this.board = vm;
    // Observable keeps a reference to this arrow until detach is called.
    this.board.geometry.addObserver(this);
  }

  /**
   * Sets the selected side
   *
   * @param side the side that is selected
   */
  public void setSide(int side) {
    this.side = side;
    updateTriangles();
  }

  /**
   * @return the current side
   */
  public int getSide() {
    return this.side;
  }

  protected int getBoardSize() {
    // Example: a spacing of 40 gives a size of 36 and an arrow half-height of 12, since 36 * 0.35
    // = 12.6 is truncated.
    return board.geometry.minSpacing - 4;
  }

  protected int getArrowLength() {
    return (int) (getBoardSize() * 0.35);
  }

  protected void updateTriangles() {
    boolean turn = BoardView.isFlipped();
    int size = getBoardSize();
    int length = getArrowLength();

    // Green on an unflipped board, or red on a flipped one, puts start size pixels from the top
    // and end near the bottom; otherwise the two swap.
    flipped = (side == 2 && !turn) || (side == 1 && turn);
    int start;
    int end;
    if (flipped) {
      start = size;
      end = this.board.geometry.height - size;
    } else {
      start = this.board.geometry.height - size;
      end = size;
    }
    int center = this.board.geometry.positions[14] + (this.board.geometry.margin >> 1) + 1;

    this.start = new Polygon();
    this.end = new Polygon();

    int baseOffset;
    int tipOffset;
    // Mirroring swaps which x holds the flat base and which the tip, so each triangle points the
    // other way horizontally.
    if (BoardView.isMirrored()) {
      baseOffset = 0;
      tipOffset = size;
    } else {
      baseOffset = size;
      tipOffset = 0;
    }

    this.start.addPoint(center + baseOffset, start - length);
    this.start.addPoint(center + baseOffset, start + length);
    this.start.addPoint(center + tipOffset, start);
    this.end.addPoint(center + tipOffset, end - length);
    this.end.addPoint(center + tipOffset, end + length);
    this.end.addPoint(center + baseOffset, end);
  }

  /**
   * Grows the given rectangle in place by one pixel on every side and returns it, e.g. (10,10,5,5)
   * becomes (9,9,7,7).
   */
  protected static Rectangle inflate(Rectangle rect) {
    rect.width++;
    rect.width++;
    rect.x--;
    rect.height++;
    rect.height++;
    rect.y--;
    return rect;
  }

  public void getTriangleBounds(Rectangle end, Rectangle start) {
    // The constructor builds no triangles, so they are created here on first use.
    if (this.start == null) {
      updateTriangles();
    }
    end.setBounds(inflate(this.end.getBounds()));
    start.setBounds(inflate(this.start.getBounds()));
  }

  public void update(Observable o, Object arg) {
    updateTriangles();
  }

  void paint(Graphics g) {
    updateTriangles();
    // Checkers are painted first, even when side is 0, so the arrow lands on top of them.
    board.background.paintCheckers(g, false);
    if (side == 0) {
      return;
    }

    // Draw the shape in the preferred color
    ColorSetManager states = ColorSetManager.getInstance();
    String cs = "CHECKERRED";
    if (side == 2) {
      cs = "CHECKERGREEN";
    }
    Color c;
    if (states.hasColor(cs)) {
      c = states.getColor(cs);
    } else {
      if (side == 2) {
        c = Color.black;
      } else {
        c = Color.white;
      }
    }

    // Draw inverted if the selection is not visible otherwise
    int color = c.getRed() + c.getGreen() + c.getBlue();
    Color inverted;
    // A dark fill (RGB sum below 250) gets a white outline, otherwise black; e.g. black sums to 0
    // and is outlined in white.
    if (color < 250) {
      inverted = Color.white;
    } else {
      inverted = Color.black;
    }

    g.setColor(c);
    g.fillPolygon(start);
    g.setColor(inverted);
    g.drawPolygon(start);
  }

  public void detach() {
    this.board.geometry.deleteObserver(this);
  }
}
