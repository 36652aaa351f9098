package zennenix.gboard;

import zennenix.Board;
import zennenix.ConfigStore;
import zennenix.Position;
import zennenix.Roll;

import fbut.text.NumberFormatter;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImageOp;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The board view: one per program. It holds the board shown, the canvas it is painted on, the
 * renderers (background, checkers, dice, stage) and the status panel, and passes the user's board
 * actions to the registered listeners.
 */
public final class BoardView {
	static final Logger log = LoggerFactory.getLogger("BoardView");

	/**
	 * Null until the first create; the constructor sets it itself, before create assigns it again.
	 */
	private static BoardView instance;

	/** formats the effective pip count shown beside the pips */
	static final NumberFormatter epcFormatter = new NumberFormatter("%.1f");

	/** text the pip count server sends, read once */
	static String serverMessage;

	/** left/right orientation: home boards on the left */
	private static boolean mirrored;

	/** switched sides: green plays from the bottom */
	private static boolean flipped;

	/** the board shown; the controllers share this object with the view */
	public Board board = new Board();

	/** the painting surface: the component the frame adds and the mouse and key listeners go to */
	public BGCanvas canvas;

	public final StatusPanel statusPanel;

	final BoardGeometry geometry;

	BackgroundManager background;

	/**
	 * Laid out again from the board on refresh and whenever the canvas size has changed.
	 */
	NetworkCheckC graphBoard;

	BoardDice dice;

	StageBuffer stage;

	final BoardMouseAdapter mouseAdapter;

	final BoardMouseMotionListener mouseMotionListener;

	final BoardKeyListener keyListener;

	/** repaints the whole board on the event thread */
	public final Runnable repaintTask;

	/** canvas size the geometry was last laid out for */
	int canvasWidth = -1;

	/**
	 * Both start at -1, so the first paint with a nonzero canvas size always lays the geometry
	 * out.
	 */
	int canvasHeight = -1;

	/** listeners of user actions: main window, players, position editor */
	private final Vector userActionListeners = new Vector();

	/** listeners of board updates (cube enabled) */
	public final Vector listeners = new Vector();

	/** told which point the mouse is over */
	public final Vector cellListeners = new Vector();

	/** the player whose turn it is: -1 green, 1 red, 0 nobody */
	int activePlayer;

	/** whether checkers may be dragged, and by whom (17: either player, taken from the checker) */
	public boolean allowDrag;

	public int whoDrags;

	/** mouse state of the listeners */
	int pressX;

	int pressY;

	boolean pressed;

	boolean dragging;

	int dragDistance;

	int dragPlayer;

	int dragOffset;

	SpriteRenderer dragMove;

	/**
	 * -1 means the mouse is over no point, as getPointAt returns.
	 */
	int hoverPoint = -1;

	/** names shown in the status panel */
	String greenLabel = "";

	String redLabel = "";

	public int scoreGreen;

	public int scoreRed;

	public int matchLength;

	public boolean editMode;

	int mode;

	int inputStage;

	boolean startRoll;

	boolean showNumbers;

	/** dice drawings asked for and not yet painted */
	public volatile int pendingDrawDice;

	/** holders of the input lock; input is blocked while any holds it */
	private final Set locks = new HashSet();

	/** board saved by saveBoard, shown again by restoreBoard */
	private Board savedBoard;

	private BoardView(Frame frame) {
		// the renderers built below look the view up
		instance = this;
		geometry = new BoardGeometry();
		statusPanel = new StatusPanel();
		canvas = new BGCanvas(frame);
		mouseAdapter = new BoardMouseAdapter(this);
		mouseMotionListener = new BoardMouseMotionListener(this);
		keyListener = new BoardKeyListener(this);
		repaintTask = new RepaintBoardTask(this);
		background = GraphBoardFactory.createBackgroundManager(this);
		graphBoard = GraphBoardFactory.createSpriteManager(this);
		dice = GraphBoardFactory.createDice(this);
		// The dice are handed to the background before the stage is built from the background and
		// checker renderers, so both must exist first.
		background.setDice(dice);
		stage = GraphBoardFactory.createStageManager(this, background, graphBoard);
		// Runs at once on the constructing thread, not queued on the event thread.
		new SetBoardTask(this, canvas).run();
		canvas.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				// Runs directly on the event thread that delivers the resize.
				new BoardResizeTask(BoardView.this).run();
			}
		});
		// Colour set changes from ColorSetManager.select and setColor reach the view through this
		// observer.
		ColorSetManager.getInstance().addObserver(new UpdateHandler());
		// The checkers of the initial board are placed before anything is painted.
		graphBoard.layoutSprites(board);
	}

	/**
	 * Creates the view for the main window; later calls return the same view.
	 */
	public static synchronized BoardView create(Frame frame) {
		// Later calls return the first view and ignore their frame argument.
		if (instance == null) {
			instance = new BoardView(frame);
		}
		return instance;
	}

	/**
	 * Null before create has run, so callers such as CheckerMarker must check for it.
	 */
	public static BoardView getInstance() {
		return instance;
	}

	/* ------------------------------------------------------------------ state */

	public static boolean isMirrored() {
		return mirrored;
	}

	/**
	 * @return true if the sides are switched, so green (-1) plays from the bottom
	 */
	public static boolean isFlipped() {
		return flipped;
	}

	/**
	 * @return true if the point of the player is drawn in the lower row of the screen
	 */
	static boolean isUpperHalf(int player, int point) {
		boolean lower = Board.isLowerHalf(player, point);
		// Switching sides swaps the rows, so the board's half is inverted while flipped.
		return flipped ? !lower : lower;
	}

	/**
	 * @return true if the checkers of that point stack downwards from the top edge
	 */
	static boolean isPlayerSide(int player, int point) {
		return !isUpperHalf(player, point);
	}

	/**
	 * Home boards on the left (true) or on the right.
	 */
	public static void setLeftRight(boolean leftRight) {
		// The flag is stored even when no view exists yet; only an existing view's geometry is
		// changed and redrawn here.
		mirrored = leftRight;
		BoardView view = instance;
		if (view != null) {
			view.geometry.setMirrored(leftRight);
			view.refresh();
		}
	}

	/**
	 * Switches the sides of the players.
	 */
	public void setSwitched(boolean value) {
		flipped = value;
		// The checker renderer updates before the relayout, since flipped changes which row each
		// point is drawn in.
		graphBoard.update(null, null);
		refresh();
	}

	public static void setColorSet(String name) {
		ColorSetManager.select(name);
		BoardView view = instance;
		if (view != null) {
			view.rebuild();
		}
	}

	public void setShowNumbers(boolean show) {
		showNumbers = show;
		background.setFlipped(show);
		refresh();
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setEditMode(boolean edit) {
		editMode = edit;
	}

	public void showStage(int stage) {
		inputStage = stage;
		repaintBoard();
	}

	public void setStartRoll(boolean start) {
		startRoll = start;
	}

	/**
	 * Blocks or frees the board input for the given holder.
	 */
	public void setModalLock(boolean lock, String holder) {
		// Holders form a set, so locking twice under one name needs only one unlock, while
		// different names lock independently.
		synchronized (locks) {
			if (lock) {
				locks.add(holder);
			} else {
				locks.remove(holder);
			}
		}
	}

	public boolean isInputBlocked() {
		synchronized (locks) {
			return !locks.isEmpty();
		}
	}

	int currentColor() {
		return activePlayer;
	}

	void setCurrentColor(int color) {
		setActivePlayer(color);
	}

	/* ------------------------------------------------------------------ board */

	/**
	 * Shows the given board; the view keeps the object, so moves made on it are shown.
	 */
	public void setBoard(Board b) {
		// A null board keeps the current one but still redraws.
		if (b != null) {
			board = b;
		}
		refresh();
	}

	public void showPosition(Position position) {
		board = position.board.clone();
		Roll r = new Roll();
		position.fillRoll(r);
		setActivePlayer(position.getWhosOn());
		setRoll(r);
		refresh();
	}

	/**
	 * Remembers the board shown, for restoreBoard.
	 */
	public void saveBoard() {
		// Keeps the same object, not a copy.
		savedBoard = board;
	}

	public void restoreBoard() {
		if (savedBoard != null) {
			board = savedBoard;
			// Cleared, so a second restore without a new save only redraws.
			savedBoard = null;
		}
		refresh();
	}

	/**
	 * Clears dice, indicator and highlights.
	 */
	public void clearBoard() {
		setRoll(new Roll());
		setActivePlayer(0);
		// An all-false array of 25 entries clears every mark.
		highlightTargets(-1, new boolean[25]);
		refresh();
	}

	/**
	 * Undo partial Move (NewMatchAction): the same as undo.
	 */
	public void newMatch() {
		// Fires event type 7 like undo, so listeners receive it through undoClicked.
		undo();
	}

	/**
	 * @return a copy of the roll shown
	 */
	public Roll getRoll() {
		return background.roll.clone();
	}

	public int getActivePlayer() {
		return activePlayer;
	}

	public void setActivePlayer(int player) {
		activePlayer = player;
		// Renderer side: player 1 (red) gives 1, player -1 (green) gives 2, anything else gives 0.
		background.checkerRenderer.setSide(player == 1 ? 1 : player == -1 ? 2 : 0);
		repaintBoard();
	}

	public void setScore(int green, int red, int length) {
		// The task takes red before green, and gets the values as arguments rather than reading
		// these fields.
		EventQueue.invokeLater(new UpdateScoreTask(this, red, green, length));
		scoreGreen = green;
		scoreRed = red;
		matchLength = length;
	}

	public int getScore(int player) {
		// Any player other than -1, including 0, gets red's score.
		return player == -1 ? scoreGreen : scoreRed;
	}

	public void setPlayerNames(String green, String red) {
		// Null names become empty strings; the pip count labels are redrawn so the new names show.
		greenLabel = green == null ? "" : green;
		redLabel = red == null ? "" : red;
		setPipcount(board);
	}

	public String getPlayerName(int player) {
		return player == -1 ? greenLabel : redLabel;
	}

	public void setPipcount(Board b) {
		// The clone is taken now, on the calling thread, before the task runs later on the event
		// thread.
		EventQueue.invokeLater(new UpdatePipCountTask(this, b.clone()));
	}

	static String formatLabel(BoardView view, String name, int pips, String epc) {
		StringBuilder sb = new StringBuilder();
		sb.append(name).append(": ").append(pips);
		// An empty epc leaves the EPC part out, e.g. "Green: 167".
		if (epc.length() > 0) {
			sb.append(StatusPanel.bundle.getString("EPC")).append(epc);
		}
		return sb.toString();
	}

	public void setMessage(String text) {
		EventQueue.invokeLater(new SetMessageTask(this, text));
	}

	public void showStatus(String text) {
		EventQueue.invokeLater(new SetStatusTextTask(this, text));
	}

	/* ------------------------------------------------------------------ dice and cube */

	/**
	 * Shows the dice of the player; a value below 1 hides that die.
	 */
	public void setDice(int player, int red, int green) {
		Roll r = new Roll();
		r.player = player;
		r.red = red;
		r.green = green;
		setRoll(r);
	}

	/**
	 * Shows the roll; pendingDrawDice counts the rolls not yet painted.
	 */
	public void setRoll(Roll roll) {
		// Counted up before the roll is stored and down only after the queued repaint, so a
		// nonzero count means a roll has been set but not yet painted.
		pendingDrawDice++;
		// A null roll is replaced by a new Roll.
		background.roll = roll == null ? new Roll() : roll.clone();
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				repaintBoard();
				pendingDrawDice--;
			}
		});
	}

	/**
	 * The user asks for a roll (key R or the roll action).
	 */
	public void requestRoll(int clicks) {
		fireUserAction(new UserActionEvent(this, 2, clicks));
	}

	/**
	 * The user asks to take back the last partial move.
	 */
	public void undo() {
		fireUserAction(new UserActionEvent(this, 7, 1));
	}

	/**
	 * Enter: the same as a click on the dice.
	 */
	public void executeCommand(int clicks) {
		fireUserAction(new UserActionEvent(this, 2, clicks));
	}

	public void setCubeVisible(boolean visible) {
		new SetOptionTask(this, visible).run();
	}

	public void updateCube() {
		repaintBoard();
	}

	/* ------------------------------------------------------------------ highlights */

	/**
	 * Marks the points a checker may move to; null or all false clears the marks.
	 */
	public void highlightTargets(int side, boolean[] fields) {
		// Null becomes 25 false entries.
		background.setHighlights(side, fields == null ? new boolean[25] : fields);
		repaintBoard();
	}

	/**
	 * The mouse is over the point: tells the cell listeners.
	 */
	void highlightPoint(int player, int point) {
		// Copied to an array so that listeners can be added or removed while the loop runs.
		Object[] l = cellListeners.toArray();
		for (int i = 0; i < l.length; i++) {
			((CellListener) l[i]).onCell(player, point);
		}
	}

	/* ------------------------------------------------------------------ moves */

	/**
	 * Moves a checker with animation.
	 */
	public void moveChecker(int player, int from, int to) {
		moveChecker(player, from, to, false);
	}

	/**
	 * Moves a checker on the board shown; quick moves are not animated. A single opposing checker
	 * on the target goes to the bar.
	 */
	public void moveChecker(int player, int from, int to, boolean quick) {
		// without a visible canvas there is nothing to animate
		new MoveDrawTask(this, player, to, false, from, quick || !canvas.isShowing()).run();
	}

	/* ------------------------------------------------------------------ points */

	/**
	 * The point under the given canvas coordinates in the numbering of the player: 0 off, 25 bar,
	 * -1 none.
	 */
	public int getPointAt(int player, int x, int y) {
		BoardGeometry g = geometry;
		int column = -1;
		// Columns: 0 off, 1-6 points, 7 bar, 8-13 points; x must fall within minSpacing of a
		// column's left edge.
		for (int i = 0; i < 14; i++) {
			if (x >= g.positions[i] && x < g.positions[i] + g.minSpacing) {
				column = i;
				break;
			}
		}
		if (column < 0) {
			return -1;
		}
		if (column == 0) {
			return 0;
		}
		if (column == 7) {
			return 25;
		}
		// Columns after the bar skip it, so 8-13 map to points 7-12; e.g. column 9 gives 8.
		int ind = column < 7 ? column : column - 1;
		// A y exactly at the middle counts as the upper row.
		boolean lowerRow = y > g.height / 2;
		// The row chooses between ind and 25 - ind; e.g. ind 3 in the other row is point 22.
		return isUpperHalf(player, ind) == lowerRow ? ind : 25 - ind;
	}

	/* ------------------------------------------------------------------ listeners */

	public void addUserActionListener(UserActionListener l) {
		// Duplicates are ignored, so each listener is called only once per event.
		if (!userActionListeners.contains(l)) {
			userActionListeners.addElement(l);
		}
	}

	public void removeUserActionListener(UserActionListener l) {
		userActionListeners.removeElement(l);
	}

	/**
	 * Passes the event to every active listener, by its type.
	 */
	public void fireUserAction(UserActionEvent ev) {
		log.debug("fire " + ev.paramString());
		// Copied to an array so that listeners may be removed while the loop runs.
		Object[] l = userActionListeners.toArray();
		for (int i = 0; i < l.length; i++) {
			UserActionListener ual = (UserActionListener) l[i];
			// Inactive listeners stay registered but are skipped.
			if (!ual.isActive()) {
				continue;
			}
			switch (ev.eventType) {
			case 1:
				ual.cubeClicked(ev);
				break;
			case 2:
				ual.diceClicked(ev);
				break;
			case 3:
			case 6:
				// a click on a point, or a checker dragged from one point to another
				ual.pointClicked(ev);
				break;
			case 4:
			case 5:
				// a whole move, the event's source
				ual.moveDragged(ev);
				break;
			case 7:
				ual.undoClicked(ev);
				break;
			case 8:
				ual.indicatorClicked(ev);
				break;
			default:
				log.warn("unknown event " + ev.paramString());
			}
		}
	}

	void post(BoardUpdateEvent ev) {
		Object[] l = listeners.toArray();
		for (int i = 0; i < l.length; i++) {
			((BoardUpdateListener) l[i]).boardUpdated(ev);
		}
	}

	/* ------------------------------------------------------------------ painting */

	/**
	 * Lays the checkers out from the board and repaints.
	 */
	public void refresh() {
		graphBoard.layoutSprites(board);
		setPipcount(board);
		repaintBoard();
	}

	/**
	 * Paints the stage to the canvas.
	 */
	public void repaintBoard() {
		// getGraphics returns null while the canvas is not displayable, and then nothing is
		// painted.
		Graphics g = canvas.getGraphics();
		if (g == null) {
			return;
		}
		paintBoard(g);
	}

	void paintBoard(Graphics g) {
		if (g == null) {
			return;
		}
		// A changed canvas size lays out the geometry and the checkers again before painting.
		if (checkLayout()) {
			graphBoard.layoutSprites(board);
		}
		stage.paintTo(g);
		// The graphics passed in is disposed here, so pass only one the caller no longer needs.
		g.dispose();
	}

	/**
	 * Paints the board into the given graphics, e.g. of an image; the view keeps its own buffers.
	 */
	public void paintTo(Graphics g) {
		if (checkLayout()) {
			graphBoard.layoutSprites(board);
		}
		// Each renderer gets its own copy, so settings one makes do not reach the other; the
		// caller's g is not disposed.
		background.paint(g.create());
		graphBoard.draw(g.create());
	}

	/**
	 * Draws one frame of an animated checker: the saved background, then the sprite.
	 */
	void drawSprite(Image background, SpriteRenderer sprite, int x, int y, BufferedImageOp filter) {
		new DrawImageTask(this, background, sprite, x, y, filter).run();
	}

	/**
	 * An animation starts: board input waits until it ends.
	 */
	void beginFrame() {
		// Every animation uses the holder name "animation", so one endFrame frees input even after
		// several begins.
		setModalLock(true, "animation");
	}

	void endFrame() {
		setModalLock(false, "animation");
		// Repainted after unlocking so the final board shows.
		repaintBoard();
	}

	/**
	 * @return whether animated checkers are blurred (not in power-save mode)
	 */
	static boolean isFilterEnabled() {
		return !ConfigStore.getBoolean("General", "powerSave");
	}

	/**
	 * Lays the geometry out again when the canvas size changed.
	 *
	 * @return true if it did
	 */
	private boolean checkLayout() {
		Dimension d = canvas.getSize();
		// A zero size, before the canvas is laid out, is ignored and the stored size kept, so the
		// next nonzero size still lays out.
		if (d.width > 0 && d.height > 0 && (d.width != canvasWidth || d.height != canvasHeight)) {
			geometry.layout(canvas);
			updateGeometry(this, d);
			return true;
		}
		return false;
	}

	static void updateGeometry(BoardView view, Dimension d) {
		view.canvasWidth = d.width;
		view.canvasHeight = d.height;
	}

	/**
	 * Builds the renderers again, e.g. after the theme or colour set changed.
	 */
	public void rebuild() {
		new BoardRebuilder(this).run();
	}
}
