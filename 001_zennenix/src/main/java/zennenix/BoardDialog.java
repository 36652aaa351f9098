/*
 * Builds a form for editing a board position and its match state (match length, scores, Crawford
 * and Jacoby flags, cube value and owner, dice, names, side to move) and keeps it in step with the
 * shared BoardView and with the positionID and matchID text codes. Clicks and wheel turns on the
 * board canvas go to listeners that are given evec; the watcher thread started in the constructor
 * drains evec and hands each event to updateBoard on the event thread, which adds or removes
 * checkers. Form edits flow through doUpdateMatchID into a MatchInfo and the two code fields, and
 * typed codes flow back through updateFromMatchID and updateFromPositionID. Subclasses supply the
 * Board through getBoard and the validity test through isPositionValid. finish stops the watcher,
 * detaches the listeners, restores BoardView drag settings and reports to the DialogCallback.
 */
package zennenix;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import fbut.awt.DialogCallback;
import fbut.awt.ScreenUtils;
import fbut.swing.EditorFieldHandler;
import fbut.swing.EscapeDialog;
import fbut.swing.ImageLabel;

import zennenix.gboard.BoardTheme;
import zennenix.gboard.BoardView;
import zennenix.gboard.GraphBoardFactory;
import zennenix.play.GameStateListener;
import zennenix.play.GameStateNotifier;
import zennenix.play.GameStateEvent;
import zennenix.spinner.ParitySpinnerModel;
import zennenix.spinner.RangeSpinnerModel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract base dialog for editing a board position and the match state.
 */
public abstract class BoardDialog extends EscapeDialog implements Runnable
{
	static private ResourceBundle res = ResourceBundle.getBundle("zennenix.Res");
	static Logger log = LoggerFactory.getLogger("BaseEditPosition");

	/**
	 * While true, transferDiceValues may queue the dice reset or select tasks; updateFromMatchID
	 * clears it while it sets dice from a decoded code.
	 */
	protected boolean byMouse = true;
	protected boolean settingUp = true;
	
	static final String MIDDLE = res.getString("Middle");
	static final String RED = res.getString("Red");
	static final String GREEN = res.getString("Green");

	private static final int MAX_CUBE = 64;

	/**
	 * The index of each entry is the base-2 logarithm of its value, which setCube relies on to
	 * turn a cube value into a list entry.
	 */
	static final String[] numCube =
	{	"1",
		"2",
		"4",
		"8",
		"16",
		"32",
		"64"
	};

	/**
	 * Index 0 is blank and indexes 1 to 6 equal the face shown, so getDiceValue can return the
	 * selected index as the die value.
	 */
	static final String[] dice =
	{	" ",
		"1",
		"2",
		"3",
		"4",
		"5",
		"6"
	};

	protected JSpinner matchLength;
	protected JCheckBox crawford;
	protected JCheckBox jacoby;

	protected JSpinner scoreGreen;

	protected JTextField nameGreen, nameRed;
	protected JCheckBox redChecker;
	protected ButtonGroup colorGroup, whoGroup;
	protected JSpinner scoreRed;
	protected JCheckBox greenChecker;
	protected JComboBox diceGreen, diceRed;
	/**
	 * Dice values seen at the previous transferDiceValues call, used to detect a change from no
	 * dice to some, or from two dice to fewer.
	 */
	protected int oldDiceGreen, oldDiceRed;
	
	protected JComboBox cube;
	protected JCheckBox cubeOwnerGreen, cubeOwnerRed;
	protected ImageLabel cubeOwnerRedLabel, cubeOwnerGreenLabel;
	protected Box cubeOwnerBox;
	protected JCheckBox whosOnGreen, whosOnRed;
	protected Roll roll;
	protected JTextField positionID, matchID;
	protected ImageIcon greenIcon, redIcon;
	protected ImageLabel greenLabel, redLabel;
	protected ImageLabel whosOnRedLabel, whosOnGreenLabel;
	protected Box whosOnBox;
	/**
	 * Last MatchInfo written to the matchID field; doUpdateMatchID re-encodes only when the form
	 * no longer equals it.
	 */
	protected MatchInfo _matchID;
	protected ClickListener mouseListener;
	protected MouseWheelHandler mouseWheelListener;
	/**
	 * Besides draining events, its liveness gates every task posted through onEventThread.
	 */
	protected Thread watcher;
	protected Vector evec;
	protected boolean exitVal;
	protected DialogCallback dialogCaller;
	protected AsciiBoard abrd;
	protected Font bigFont;
	protected GameStateNotifier gameStateNotifier;
	/**
	 * Last event sent to listeners; it starts null, so the first fireGameStateEvents call always
	 * sends one.
	 */
	private GameStateEvent oldGse;
	private BoardListenerImpl boardListener;
	private boolean saveAllowDrag;
	private int saveWhoDrags;
	/**
	 * Set while updateFromMatchID writes decoded values into the controls, so that doUpdateMatchID
	 * returns at once instead of re-encoding a half-updated form.
	 */
	private boolean updateIsRunning;

	public BoardDialog(JFrame p, boolean val)
	{
		super(p, "", val);

		evec = new Vector(8); // some space for mouse wheels
		(watcher = new Thread(this)).start();

		roll = new Roll();
		BoardView brdv = BoardView.getInstance();
		brdv.setMode(1);
		brdv.setEditMode(true);
		gameStateNotifier = new GameStateNotifier();

		bigFont = new Font("Dialog", Font.BOLD, 16);
		BoardTheme brdt;

		// Without a theme both icons stay null, and the who-is-on and cube-owner checkboxes get
		// localized colour text instead of image labels.
		if ((brdt = GraphBoardFactory.getTheme()) != null)
		{
			greenIcon = brdt.getBottomIcon();
			redIcon = brdt.getTopIcon();
		}

		colorGroup = new ButtonGroup();
		colorGroup.add(redChecker = new JCheckBox("", true));
		colorGroup.add(greenChecker = new JCheckBox("", false));

		nameGreen = new JTextField(18);
		nameRed = new JTextField(18);

		// Default Values
		nameGreen.setText(brdv.getPlayerName(-1));
		// Throughout the dialog -1 stands for green and 1 for red, as in getScore, getWhosOn and
		// getCubeOwner.
		nameRed.setText(brdv.getPlayerName(1));
		brdv.refresh();

		positionID = new JTextField(14);
		matchID = new JTextField(12);
		_matchID = new MatchInfo();
		MenuActionListener m1 = new MenuActionListener(this, true);
		MenuActionListener m2 = new MenuActionListener(this, false);
		matchID.setInputVerifier(m1);
		positionID.setInputVerifier(m2);
		
		whoGroup = new ButtonGroup();
		whoGroup.add(whosOnRed = new JCheckBox((redIcon != null) ? "" : res.getString("Red"), true));
		whoGroup.add(whosOnGreen = new JCheckBox((greenIcon != null) ?  "" : res.getString("Green"), false));

		cubeOwnerRed = new JCheckBox((redIcon != null) ? "" : res.getString("Red"), true);
		cubeOwnerGreen = new JCheckBox((greenIcon != null) ?  "" : res.getString("Green"), false);
		
		// When the labels are not created they stay null, and createPlayerIconBox then leaves them
		// out of the boxes.
		if (redIcon != null)
		{
			whosOnRedLabel = new ImageLabel(redIcon, ImageLabel.LEFT);
			whosOnGreenLabel = new ImageLabel(greenIcon, ImageLabel.LEFT);
			cubeOwnerRedLabel = new ImageLabel(redIcon, ImageLabel.LEFT);
			cubeOwnerGreenLabel = new ImageLabel(greenIcon, ImageLabel.LEFT);
		}
		whosOnBox = createPlayerIconBox(whosOnGreen, whosOnGreenLabel, whosOnRed, whosOnRedLabel);
		cubeOwnerBox = createPlayerIconBox(cubeOwnerGreen, cubeOwnerGreenLabel, cubeOwnerRed, cubeOwnerRedLabel);

		jacoby = new JCheckBox();
		matchLength = new JSpinner(new ParitySpinnerModel());
		new EditorFieldHandler(matchLength.getEditor().getComponent(0));
		crawford = new JCheckBox();

		scoreGreen = new JSpinner(new RangeSpinnerModel());
		scoreRed = new JSpinner(new RangeSpinnerModel());
		
		new EditorFieldHandler(scoreGreen.getEditor().getComponent(0));
		new EditorFieldHandler(scoreRed.getEditor().getComponent(0));

		Vector list = new Vector();
		for (int i = 0; i < 7; ++i)
		{
			list.add(numCube[i]);
		}

		cube = new JComboBox(list);
		diceGreen = new JComboBox(dice);
		diceRed = new JComboBox(dice);
		// Saved before setVisible switches dragging on, so that finish can put back the previous
		// values.
		saveAllowDrag = brdv.allowDrag;
		saveWhoDrags = brdv.whoDrags;
		brdv.canvas.addMouseListener(mouseListener = new ClickListener(evec));
		brdv.canvas.addMouseWheelListener(mouseWheelListener = new MouseWheelHandler(this, evec));
		brdv.addUserActionListener(boardListener = new BoardListenerImpl(this));
		addWindowListener(new FrameCloseListener(this));
		CubeOwnerItemListener itemListener = new CubeOwnerItemListener(this);
		redChecker.addItemListener(itemListener);
		greenChecker.addItemListener(itemListener);
		cubeOwnerRed.addItemListener(itemListener);
		cubeOwnerGreen.addItemListener(itemListener);
		cube.addItemListener(itemListener);
		whosOnGreen.addItemListener(itemListener);
		whosOnRed.addItemListener(itemListener);
		crawford.addItemListener(itemListener);
		diceGreen.addItemListener(itemListener);
		diceRed.addItemListener(itemListener);

		MatchLengthFocusListener fl = new MatchLengthFocusListener(this);
		// No listener can have been added through addGameStateListener yet; this call only sets
		// oldGse to NO_DICE, so later calls with no dice send nothing.
		fireGameStateEvents(0, 0);
		matchLength.addFocusListener(fl);
		crawford.addFocusListener(fl);
		scoreGreen.addFocusListener(fl);
		scoreRed.addFocusListener(fl);
		cube.addFocusListener(fl);
		cubeOwnerRed.addFocusListener(fl);
		cubeOwnerGreen.addFocusListener(fl);
		whosOnRed.addFocusListener(fl);
		whosOnGreen.addFocusListener(fl);
		positionID.addFocusListener(new TextFieldFocusAdapter(this));
		MatchIdListener matchListener = new MatchIdListener(this);
		MatchIdActionListener idListener = new MatchIdActionListener(this);
		matchLength.addChangeListener(matchListener);
		scoreGreen.addChangeListener(matchListener);
		scoreRed.addChangeListener(matchListener);
		diceGreen.addActionListener(idListener);
		diceRed.addActionListener(idListener);
		// Fills matchID and positionID from the initial control values.
		doUpdateMatchID();
		// a) Width
		Dimension pSize = whosOnBox.getPreferredSize();
		// The cube combo is sized to 70 percent of the who-is-on box, for example 100 pixels wide
		// gives 70.
		pSize.width = (int) (pSize.width * 0.70);
		cube.setPreferredSize(pSize);
	}


	protected abstract Board getBoard();

	public void setASCIIBoard(AsciiBoard b)
	{
		abrd = b;
	}


	/** Switch Left - right Board
	*
	*/
	protected void switchLeftRight(Board brd)
	{
		// Reads come from a copy so that points already written this pass are not read again; only
		// points 1 to 24 move, and 0 and 25 stay as they are.
		Board temp = new Board();

		temp.copyFrom(brd);
		for (int i = 1; i <= 24; ++i)
		{
			int n = temp.at(-1, i);

			if (i <= 12)
			{
				// Points 1 to 12 reverse among themselves and points 13 to 24 likewise; 3 goes to
				// 10 and 20 goes to 37 - 20 = 17.
				brd.atPut(-1, 13 - i , n);
			}
			else
			{
				brd.atPut(-1, 37 - i , n);
			}
		}
	}
	
	/** Switch Top - bottom Board
	*
	*/

	protected void switchTopBottom(Board brd)
	{
		Board temp = new Board();

		temp.copyFrom(brd);
		for (int i = 1; i <= 24; ++i)
		{
			int n = temp.at(-1, i);

			// Point i goes to 25 - i, so 1 and 24 swap, and 7 and 18 swap.
			brd.atPut(-1, 25 - i , n);
		}
	}

	/**
	 * A null image returns the checkbox itself; an Icon is wrapped in a JLabel, a JComponent is
	 * used as is, and any other type throws IllegalArgumentException. The image sits right-aligned
	 * in column 1 and the checkbox fills the growing column 3, with a 2dlu gap between them.
	 */
	public static JComponent createCheckboxWithImage(JComponent checkbox, Object image)
	{
		if (image != null)
		{
			CellConstraints cc = new CellConstraints();
			FormLayout layout = new FormLayout("r:p, 2dlu, f:p:g", "p");
			PanelBuilder builder = new PanelBuilder(layout);

			JComponent icComponent;
			
			if (image instanceof Icon)
			{
				icComponent = new JLabel((Icon)image);
			}
			else
			{
				if (image instanceof JComponent)
				{
					icComponent = (JComponent) image;
				}
				else
				{
					throw new IllegalArgumentException("Type " + image.getClass().getName());
				}
			}
			builder.add(icComponent, cc.xy(1,1));
			builder.add(checkbox, cc.xy(3,1));
			return builder.getPanel();
		}
		else
		{
			return checkbox;
		}
	}
	protected void setCube(int n)
	{
		// The 0.1 guards against a logarithm falling just below a whole number before truncation:
		// 8 gives about 3.0 plus 0.1, which truncates to index 3, "8". A non-power such as 3 gives
		// 1.58 plus 0.1, index 1, "2"; values above 64 give an index past the array and throw.
		cube.setSelectedItem(numCube[(int) (Math.log(n)
		/ Math.log(2.0) + 0.1)]);
	}
	protected void updateBoard(MouseEvent mev)
	{
		// who starts as the colour chosen in colorGroup, and getPointAt reports the point from
		// that side.
		int who = redChecker.getModel().isSelected()
				? 1
				: -1;
		int point = BoardView.getInstance().getPointAt(who,
				mev.getX(), mev.getY());

		boolean shiftPressed = (mev.isMetaDown() || mev.isAltDown());
		Board b = getBoard();
		switch (point)
		{
			// These two codes ignore the event.
			case -4 :
			case -1 :
				{
					return;
				}

			case -3 :
			case -2 :
				{
					who = redChecker.getModel().isSelected()
					? 1
					: -1;
					// Code -3 always takes the other colour and becomes point 0; code -2 becomes
					// point 25 and takes the other colour when the chosen colour has nothing on
					// point 0 or a modifier is held. The colour group then follows the chosen
					// side.
					if ((point == -3)
					|| (b.at(who, 0) == 0)
						|| shiftPressed)
					{
						who = Board.negate(who);
					}

					ButtonModel model = (who == -1)
					? greenChecker.getModel()
					: redChecker.getModel();
					colorGroup.setSelected(model, true);
					point = (point == -3) ? 0 : 25;
					break;
				}
			default:
				{
					break;
				}
		}
		// A click on checkers of the other colour switches to that colour, asks for the point
		// again from its side, and selects it in colorGroup.
		if (b.at(who, point) != 0)
		{
			if (Board.color(b.at(who, point))
					!= who)
			{
				who = Board.color(b.at(who, point));
				point = BoardView.getInstance().getPointAt(who,
						mev.getX(), mev.getY());

				ButtonModel model = (who == -1)
				? greenChecker.getModel()
				: redChecker.getModel();

				colorGroup.setSelected(model, true);
			}
		}
		if (mev instanceof MouseWheelEvent)
		{
			MouseWheelEvent mwev = (MouseWheelEvent) mev;
			int wheelRotation = mwev.getWheelRotation();
			// A positive rotation removes a checker (point to 0) and a negative one adds one (0 to
			// point), with the direction swapped on the upper half of the board.
			boolean scrollUp = wheelRotation > 0;
			if (Board.isUpperHalf(who, point))
			 scrollUp = !scrollUp;
			if (scrollUp)
				moveIfPossible(who, point,0);
			else
			moveIfPossible(who, 0, point);
		}
		else
		if (shiftPressed)
		{
			moveIfPossible(who, point, 0);
		}
		else
			moveIfPossible(who, 0, point);
	}
	/**
	 * Green goes first, then a 2-pixel strut, then red; a null label is left out.
	 */
	private Box createPlayerIconBox(JCheckBox greenChecker2,
			JLabel greenLabel2, JCheckBox redChecker2, JLabel redLabel2)
	{
		Box box = Box.createHorizontalBox();
		if (greenLabel2 != null)
			box.add(greenLabel2);
		box.add(greenChecker2);
		box.add(Box.createHorizontalStrut(2));
		if (redLabel2 != null)
			box.add(redLabel2);
		box.add(redChecker2);
		return box;
	}
	private void moveIfPossible(int who, int from, int to)
	{
		Board b = getBoard();
		// A move happens only when the source holds checkers, so an add needs something on point 0
		// and a removal needs something on the point.
		if (b.at(who, from) != 0)
		{
			b.move(who, from, to);
		}
	}

	/**
	 * Runs on the watcher thread started in the constructor. Every 80 ms it drains the mouse
	 * events queued in evec, oldest first. Only the first wheel event of a cycle is applied and
	 * any further ones in that cycle are dropped, so fast scrolling cannot pile up moves. The loop
	 * ends when the thread is interrupted. Board and form work is handed to the event thread.
	 */
	@Override
	public void run()
	{
		long last = 0;
		int wheels = 0;
		try
		{
			do
			{
				Thread.sleep(80);
				boolean heWheeled = false;

				while (evec.size() > 0)
				{
					final MouseEvent mev = (MouseEvent) evec.elementAt(0);

					evec.removeElementAt(0);

					// only one wheel event per cycle
					if (mev instanceof MouseWheelEvent)
					{
						if (heWheeled == true)
							continue;
						heWheeled = true;
					}
					onEventThread(new Runnable()
					{
						public void run()
						{
							updateBoard(mev);
						}
					});
					// Remembers when the last handled event happened, for the redraw check below.
					last = mev.getWhen();
				}
				if (last != 0)
				{
					// The full redraw waits until events pause for over 150 ms: after an event at
					// time t, the check at about t+80 is too early and the one at about t+160
					// redraws once, then last returns to 0.
					if (System.currentTimeMillis() - last > 150)
					{
						onEventThread(new Runnable()
						{
							public void run()
							{
								displayBoard(getBoard());
							}
						});
						last = 0;
					}
				}
				if (abrd != null)
				{
					// This counts loop cycles, not wheel events: the check passes when the count
					// was 20, so the ASCII board is refilled about every 21 cycles of 80 ms, near
					// 1.7 seconds.
					if (wheels++ >= 20)
					{
						onEventThread(new Runnable()
						{
							public void run()
							{
								fillASCIIBoard(false);
							}
						});
						wheels = 0;
					}
				}
			}
			while (true);
		}
		catch (InterruptedException exc)
		{
			// finish interrupts the watcher to end it.
		}
	}

	private void onEventThread(final Runnable task)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// The check runs when the task runs, so tasks posted before finish ended the
				// watcher are skipped afterwards.
				if (watcher.isAlive())
					task.run();
			}
		});
	}

	@Override
	public void setVisible(boolean b)
	{
		super.setVisible(b);
		BoardView brdv = BoardView.getInstance();
		if (b)
		{
			// Only showing changes BoardView here; finish puts back the saved drag values.
			BoardView.getInstance().setActivePlayer(getWhosOn());
			brdv.allowDrag = true;
			brdv.whoDrags = 17;
		}
	}


	protected short getWhosOn()
	{
		return whosOnRed.isSelected() ? (short) 1 : (short) -1;
	}


	protected short getCube()
	{
		// A selection that is not a number is logged and gives 0.
		short val = 0;

		try
		{
			val = (short) Integer
					.parseInt((String) cube.getSelectedItem());
		}
		catch (NumberFormatException exc)
		{
			log.error("Bad Number (" + cube.getSelectedItem() + ")???", exc);
		}
		return val;
	}

	protected short getCubeOwner()
	{
		// The two owner boxes are not in a ButtonGroup: red wins when both are checked, and
		// neither checked gives 0.
		return cubeOwnerRed.isSelected() ? (short) 1
				: cubeOwnerGreen.isSelected() ? (short) -1 : (short) 0;
	}
	

	protected void setCubeOwner(int val)
	{
		// A value other than -1 or 1 clears both boxes; an owned cube showing 1 is raised to 2.
		cubeOwnerGreen.setSelected((val == -1));
		cubeOwnerRed.setSelected((val == 1));
		if ((val == -1 || val == 1) && (getCube() == 1))
		{
			setCube(2);
		}
	}
	
	protected void setWhosOn(int val)
	{
		if (val == -1)
		{
			whosOnGreen.setSelected(true);
		}
		else
		{
			whosOnRed.setSelected(true);
		}
	}

	protected void updateCubeVals()
	{
		Board board = getBoard();
		// A) Cubeval mit Cube holen
		board.cubeOwner = getCubeOwner();
		board.setCube(getCube());
		// B) Redisplay
		BoardView.getInstance().refresh();
	}

	public BoardDialog(JFrame owner, String title, boolean modal)
	{
		this(owner, modal);
		setTitle(title);
	}
	private void checkDicePos()
	{
		Board b;
		if ((b = getBoard()) != null)
		{
			// Tells BoardView whether the current board is the initial position.
			BoardView.getInstance().setStartRoll(b.isInitial());
		}
	}
	public abstract boolean isPositionValid();
	protected boolean isMatchLengthAndScoreOK()
	{
		int current = getMatchLength();

		// A match length of 0 skips every check and leaves both flags alone.
		if (current > 0)
		{
			// A score that has reached the match length makes the form invalid.
			if ((getScore(-1) >= current)
					|| (getScore(1) >= current))
			{
				return false;
			}
			if (crawford.isSelected())
			{
				// Crawford stays only when exactly one player is one point short: length 7 with
				// scores 6 and 3 keeps it, while 6 and 6 or 4 and 3 clear it. Jacoby is cleared
				// for any match length above 0.
				boolean c0 = (current - getScore(-1) == 1);
				boolean c1 = (current - getScore(1) == 1);
				if (!(c0 ^ c1))
					crawford.setSelected(false);
			}
			jacoby.setSelected(false);
		}
		return true;
	}

	@Override
	protected void finish(boolean val)
	{
		exitVal = val;
		// Confirming with an invalid position leaves the dialog open and running; exitVal is still
		// updated.
		if (val == true && !isPositionValid())
		{
			return;
		}
		// Interrupting and joining first means no further events are posted, and onEventThread
		// drops the ones already posted, before the listeners are detached.
		watcher.interrupt();
		try
		{
			watcher.join();
		}
		catch (InterruptedException exc)
		{
		}
		BoardView b = BoardView.getInstance();

		b.canvas.removeMouseListener(mouseListener);
		b.canvas.removeMouseWheelListener(mouseWheelListener);
		b.removeUserActionListener(boardListener);
		b.allowDrag = saveAllowDrag;
		b.whoDrags = saveWhoDrags;
		this.setVisible(false);
		dispose();
		try
		{
			// Without a set callback the parent is cast to DialogCallback; a failing cast or
			// callback is logged, not thrown.
			if (dialogCaller == null)
				dialogCaller = (DialogCallback) parent;
			dialogCaller.dialogFinished(this);
		}
		catch (Exception exc)
		{
			log.error("PE:No DialogCaller as parent?", exc);
		}
	}
	
	public void addGameStateListener(GameStateListener l)
	{
		gameStateNotifier.addListener(l);
	}
	
	public void removeGameStateListener(GameStateListener l)
	{
		gameStateNotifier.removeListener(l);
	}
	
	public void fireGameStateEvents(int redDice, int greenDice)
	{
		GameStateEvent newGse;
		// A die counts only when it is from 1 to 6: red 3 and green 0 give ONE_DIE, both set give
		// BOTH_DICE, neither gives NO_DICE.
		if (redDice > 0 && redDice <= 6
				|| greenDice > 0 && greenDice <= 6)
		{
			if (redDice > 0 && redDice <= 6
					&& greenDice > 0 && greenDice <= 6)
			{
				newGse = GameStateNotifier.BOTH_DICE;
			}
			else
			{
				newGse = GameStateNotifier.ONE_DIE;
			}
		}
		else
		{
			newGse = GameStateNotifier.NO_DICE;
		}
		// Listeners hear only changes of this state, not every dice edit.
		if (newGse != oldGse)
		{
			gameStateNotifier.fireEvent(newGse);
			oldGse = newGse;
		}
	}
	
	protected int getDiceValue(JComboBox c)
	{
		int si = c.getSelectedIndex();

		// No selection (-1) and the blank entry (0) both give 0.
		return si <= 0 ? 0 : si;
	}
	
	/**
	 * This function is called !!! every !!! time something changes
	 *  in the dice Combo Box
	 */
	final void transferDiceValues()
	{
		int valGreen = getDiceValue(diceGreen);
		int valRed = getDiceValue(diceRed);
		if (byMouse)
		{
			// If one of Red, Green is cleared -> update Roll
			if (oldDiceGreen != 0
					&& oldDiceRed != 0
					&& (valGreen == 0 || valRed == 0))
			{
				SwingUtilities.invokeLater(new DiceResetTask(this, valGreen));
			}
			else
			// Were no numbers before, now we have one ->
			// put it in select dice mode
			if (oldDiceGreen == 0
					&& oldDiceRed == 0
					&& (valGreen != 0 || valRed != 0))
			{
				SwingUtilities.invokeLater(new DiceSelectTask(this, valGreen));
			}
		}
		// Redisplay when a dice value changed
		if (valGreen != oldDiceGreen
				|| valRed != oldDiceRed)
			displayBoard(getBoard());
		// Updated after the checks so that the next call compares with this call's values.
		oldDiceGreen = valGreen;
		oldDiceRed = valRed;
		fireGameStateEvents(valRed, valGreen);
	}
	protected void splitAndSet(String s)
	{
		// Expects a 14-character position code, one separator, then the match code; a shorter
		// string throws.
		positionID.setText(s.substring(0, 14));
		matchID.setText(s.substring(15));
		updateFromMatchID();
	}
	protected void updateFromXGID(String s)
	{
		XgidPosition xgPosition = new XgidPosition(s);
		MatchInfo mi = new MatchInfo(xgPosition);

		String s1 = xgPosition.board.encodeString(xgPosition.whosOn);
		// Joins the two codes with "/" so that splitAndSet and updateFromMatchID apply the whole
		// XGID position; encodeString must return 14 characters for the split to line up.
		splitAndSet(s1 + "/" + mi.encode());
	}
	
	protected void doUpdateMatchID()
	{
		if (updateIsRunning)
			return;
		// The form is read into a fresh MatchInfo; the codes are rewritten only when it differs,
		// while checkDicePos runs on every call.
		MatchInfo matchInfo = new MatchInfo();
		transferFormValues(matchInfo);
		checkDicePos();
		if (!_matchID.equals(matchInfo))
		{
			updateMatchID();
		}
	}
	
	protected void displayBoard(Board nBoard)
	{
		BoardView bv = BoardView.getInstance();
		// Also points the ASCII board at the same Board object, then shows the side to move and
		// dice.
		bv.setBoard(nBoard);
		BoardView.getInstance().setBoard(nBoard);
		bv.setActivePlayer(getWhosOn());
		bv.setDice(getWhosOn(),
				getDiceValue(diceRed), getDiceValue(diceGreen));
		bv.refresh();
		bv.repaintBoard();
		if (abrd != null)
		{
			abrd.board = nBoard;
		}
	}


	protected void fillASCIIBoard(boolean toClipboard)
	{
		if (abrd == null)
			return;
		// Blank names fall back to the localized colour names.
		String gName = nameGreen.getText().equals("")
		? res.getString("Green")
		: nameGreen.getText();
		String rName = nameRed.getText().equals("")
		? res.getString("Red")
		: nameRed.getText();
		abrd.setNames(gName, rName);
		abrd.question = "";
		abrd.title = "";
		abrd.matchLength = getMatchLength();
		abrd.setScores(getScore(-1), getScore(1));
		abrd.playerOn = getWhosOn();
		abrd.crawford = crawford.isSelected();
		abrd.setDirection(BoardView.isFlipped());
		abrd.setDice(getDiceValue(diceGreen), getDiceValue(diceRed));
		// The watcher passes false and only refreshes the fields; true also copies the rendered
		// text to the clipboard.
		if (toClipboard)
		{
			ScreenUtils.copyToClipboard(abrd.renderBoard(false));
		}
	}
	
	public void setJacoby(boolean jac)
	{
		jacoby.setSelected(jac);
	}

	public void setCrawford(boolean jac)
	{
		crawford.setSelected(jac);
	}	

	protected void updatePositionID()
	{
		short whosOn = getWhosOn();
		if (whosOn == 0)
			whosOn = -1;
		Board brd = getBoard();
		// With no board the position field keeps its old text.
		if (brd == null)
			return;
		positionID.setText(brd.encodeString(whosOn));
		checkDicePos();
		if (abrd != null)
		{
			abrd.board = brd;
		}
	}
	protected void updateMatchID()
	{
		// _matchID is refreshed before encoding, and the position code follows so that both fields
		// agree.
		transferFormValues(_matchID);
		matchID.setText(_matchID.encode());
		updatePositionID();
	}
	protected void transferFormValues(MatchInfo m)
	{
		m.matchLength = getMatchLength();
		m.crawford = crawford.isSelected();
		m.scoreGreen = getScore(-1);
		m.scoreRed = getScore(1);
		m.diceGreen = getDiceValue(diceGreen);
		m.diceRed = getDiceValue(diceRed);
		m.cube = getCube();
		m.cubeOwner = getCubeOwner();
		m.whosOn = getWhosOn();
		// Both the side on roll and the side to move come from the same control.
		m.whosTurn = getWhosOn();
	}
	protected void updateFromPositionID()
	{
		try
		{
			String s = positionID.getText().trim();
			// Any length other than 14 beeps and leaves the board unchanged.
			if (s.length() != 14)
			{
				Toolkit.getDefaultToolkit().beep();
				return;
			}
			short whosOn = getWhosOn();

			// The code is decoded from the side of the player on roll and copied into the existing
			// Board, so the object getBoard returns stays the same.
			int from = (whosOn == -1) ? -1 : 1;
			Board brd = new Board(s, from);
			getBoard().copyFrom(brd);
			displayBoard(getBoard());
		}
		catch (Exception exc)
		{
			log.error("what happened", exc);
		}
	}
	
	protected void updateFromMatchID()
	{
		try
		{
			updateIsRunning = true;
			String s = matchID.getText().trim();
			if (s.length() == 12)
			{
				// The side to move is set before updateFromPositionID because decoding depends on
				// it, and the cube is set before its owner because setCubeOwner may raise 1 to 2.
				_matchID = new MatchInfo(s);
				matchLength.setValue(_matchID.matchLength);
				crawford.setSelected(_matchID.crawford);
				scoreGreen.setValue(_matchID.scoreGreen);
				scoreRed.setValue(_matchID.scoreRed);
				byMouse = false;
				diceGreen.setSelectedIndex(_matchID.diceGreen);
				diceRed.setSelectedIndex(_matchID.diceRed);
				byMouse = true;
				setCube(_matchID.cube);
				setCubeOwner(_matchID.cubeOwner);
				setWhosOn(_matchID.whosOn);
				updateFromPositionID();
				updateCubeVals();
			}
			else
			{
				Toolkit.getDefaultToolkit().beep();
			}
		}
		catch (Exception exc)
		{
			log.error("what happened", exc);
		}
		// Cleared after the try block, so an exception caught above does not leave doUpdateMatchID
		// blocked.
		updateIsRunning = false;
	}
	
	protected int getMatchLength()
	{
		return ((Number) matchLength.getValue()).intValue();
	}

	protected int getScore(int who)
	{
		// -1 reads the green score and any other value reads the red one.
		return ((Number) (who == -1 ? scoreGreen : scoreRed)
				.getValue()).intValue();
	}
}
