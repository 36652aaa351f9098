package zennenix.gboard;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Observable;
import java.util.Observer;

/**
 * All board elements should be kept outside this class.
 * This class only holds and updates the rectangles representing
 * the visible areas to be rendered on.
 * 
 */
public abstract class AbstractBoardOverlay implements Observer {
	
	protected BoardView board;     // the board view
	protected Rectangle boundsRect = new Rectangle(); // the rectangle enclosing the border
	protected Rectangle firstRect;         // the rectangle enclosing the first area
	protected Rectangle secondRect;        // the rectangle enclosing the second area
	protected Rectangle thirdRect;         // the rectangle enclosing the third area
	protected Rectangle fourthRect;        // the rectangle enclosing the fourth area
	protected Rectangle fifthRect = new Rectangle(); // the rectangle next to the point of getPointIndex()
	
	public AbstractBoardOverlay(BoardView board) {
		super();
		firstRect = new Rectangle();
		secondRect = new Rectangle();
		thirdRect = new Rectangle();
		fourthRect = new Rectangle();
	
		this.board = board;
		board.geometry.addObserver(this);
	}
	
	/**
	 * Updates the rectangles based on the current board geometry.
	 */
	protected void updateLayout() {
		// get base board
		int point_base = 2 * board.geometry.margin;
		int top = point_base + 3;
		// Inset by 2 * margin + 3 on all sides, e.g. margin 10 gives an inset of 23.
		boundsRect.setBounds(top, top, board.geometry.width - 2 * top, board.geometry.height - 2 * top);

		int h = getRectHeight();

		// Centres the first and second rectangles vertically; they grow by 2 pixels on each side.
		int topMargin = (board.geometry.height - h) >> 1;
		firstRect.x = board.geometry.positions[3];
		secondRect.x = board.geometry.positions[10];
		firstRect.y = secondRect.y = topMargin - 2;
		// Each rectangle is two point widths wide.
		firstRect.width = secondRect.width = board.geometry.minSpacing << 1;
		firstRect.height = secondRect.height = h + 4;
		
		int right_button_width = board.geometry.margin >> 1;
		// Offset by half a margin from the point at getPointIndex(); the width leaves a further
		// 2-pixel gap.
		fifthRect.x = board.geometry.positions[getPointIndex()] + right_button_width;
		fifthRect.y = top + 3 * board.geometry.minSpacing / 2;
		fifthRect.width = board.geometry.minSpacing - right_button_width - 2;
		fifthRect.height = board.geometry.height - 2 * top - 3 * board.geometry.minSpacing;
		
		// The checker renderer fills the third and fourth rectangles in place.
		this.board.background.checkerRenderer.getTriangleBounds(thirdRect, fourthRect);
	}
	
	/**
	 * Returns the point index.
	 * @return the point index
	 */
	protected int getPointIndex() {
		// Subclasses override this to move the fifth rectangle.
		return 14;
	}
	
	/**
	 * Returns the height of the first and second rectangle without their margin.
	 * @return the rectangle height
	 */
	protected int getRectHeight() {
		// Three quarters of the point spacing, e.g. spacing 40 gives 30.
		return (int) (0.75 * board.geometry.minSpacing);
	}
	
	/**
	 * Returns the first rectangle.
	 * @return the first rectangle
	 */
	public Rectangle getFirstRect() {
		// getBounds returns a copy, so callers cannot change the stored rectangle.
		try {
			return firstRect.getBounds();
		} catch (Exception exp) {}
		
		return null;
	}
	
	/**
	 * Returns the second rectangle.
	 * @return the second rectangle
	 */
	public Rectangle getSecondRect() {
		try {
			return secondRect.getBounds();
		} catch (Exception exp) {}

		return null;
	}
	
	@Override
	public void update(Observable o, Object arg) {
		updateLayout();
	}

	/**
	 * Should be called before the object is deleted by gc,
	 * preferably programmer should take care of it.
	 */
	public final void detach() {
		board.geometry.deleteObserver(this);
	}
	
	// abstract painting methods
	abstract void paintBackground(Graphics g);
	abstract void paintFront(Graphics g, boolean northBoxRight);
	abstract void paintBack(Graphics g, boolean northBoxRight);
	abstract void paintHighlight(Graphics g, boolean northBoxRight);
	
}
