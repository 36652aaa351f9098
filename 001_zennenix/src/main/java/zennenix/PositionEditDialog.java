/*
 * Lets the user edit a backgammon position in a dialog. The constructor clones the board shown by
 * the BoardView singleton and points the view at that clone in edit mode. It then fills the form
 * from the view's match length, scores, active player, cube and roll. The board actions and
 * PositionEditListener all work on the shared package-private board and widgets, then redraw and
 * refresh the position ID. finish leaves edit mode and, when given false, puts the view's saved
 * board back. getPosition copies the form into a Position for saving.
 */
package zennenix;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import zennenix.gboard.BoardView;

import fbut.awt.AppPaths;
import fbut.swing.LabelPanel;
import fbut.swing.LinkLabel;

import java.awt.Container;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PositionEditDialog extends BoardDialog {

  private static ResourceBundle mainBundle = ResourceBundle.getBundle("zennenix.Res");
  private static ResourceBundle playBundle = ResourceBundle.getBundle("zennenix.play.Res");
  private static ResourceBundle gboardBundle = ResourceBundle.getBundle("zennenix.gboard.Res");

  /**
   * Package-private so the closed-board actions can log their failures here.
   */
  static Logger log = LoggerFactory.getLogger("PositionEdit");


  private JPanel buttonBar;

  /**
   * closeButton, saveAsButton and startGameButton are package-private so PositionEditListener can
   * match the event source by identity.
   */
  JButton closeButton;

  JButton saveAsButton;
  JButton startGameButton;

  /**
   * A drop-down tool button holding all ten board actions, in the order they are added in the
   * constructor.
   */
  private fbut.swing.DropDownButton actionBar;

  private Action copyAction;
  private Action startBoardAction;
  private Action emptyBoardAction;
  private Action nackgammonBoardAction;
  private Action switchLeftRightAction;
  private Action switchTopBottomAction;
  private Action closedBoardRedAction;
  private Action closedBoardGreenAction;
  private Action twoClosedBoardAction;
  private Action switchSidesAction;

  Board board; // working copy of the displayed board

  //-------------------------------------------------------------------------

  public PositionEditDialog(JFrame frame, boolean modal) {
    super(frame, false);
    BoardView gb = BoardView.getInstance();
    // Edits act only on this clone until the dialog is finished. finish(false) brings back the
    // view's own board.
    this.board = gb.board.clone();

    setTitle(mainBundle.getString("Zennenix_Edit_Position"));

    FormLayout layout = new FormLayout(
      "l:p, 2dlu, l:p:g(1.0), 4dlu, l:p, 4dlu, max(28dlu;p):g(0.4), c:max(5dlu;p), max(28dlu;p):g(0.4)",
      "p, 6dlu, p, 2dlu, p, 8dlu, p, 2dlu, p, 2dlu, p, 2dlu, p, 2dlu, p, 2dlu, p, 6dlu, p");
    // Columns 7 and 9 hold the paired green/red cells for dice, cube owner and score, and are kept
    // the same width.
    layout.setColumnGroups(new int[][]{{7, 9}});
    PanelBuilder panel = new PanelBuilder(layout);
    panel.setDefaultDialogBorder();
    CellConstraints cc = new CellConstraints();

    matchLength.setValue(gb.matchLength);
    int l = gb.matchLength;
    // Scores are taken from the view only for a match longer than one point. For example, with
    // matchLength 1 or 0 both scores show 0.
    if (l > 1) {
      scoreGreen.setValue(gb.getScore(-1));
      scoreRed.setValue(gb.getScore(1));
    } else {
      scoreGreen.setValue(0);
      scoreRed.setValue(0);
    }
    if (gb.getActivePlayer() == -1)
      whosOnGreen.setSelected(true);
    else
      whosOnRed.setSelected(true);
    // The cube combo is selected by the string form of the board's cube value.
    cube.setSelectedItem(board.getCube() + "");
    cubeOwnerGreen.setSelected(board.cubeOwner == -1);
    cubeOwnerRed.setSelected(board.cubeOwner == 1);

    // saveBoard must run before setBoard, or restoreBoard in finish would have no original board
    // to return to.
    gb.saveBoard();
    gb.setBoard(board);
    gb.editMode = true;
    Roll r = gb.getRoll();
    if (r != null) {
      // byMouse is false only while the dice boxes are set here from the current roll.
      byMouse = false;
      int m = r.green;
      // A die of 1 to 6 selects the matching index, e.g. 4 selects index 4. Any other value, such
      // as 0, selects index 0.
      diceGreen.setSelectedIndex(m > 0 && m <= 6 ? m : 0);
      m = r.red;
      diceRed.setSelectedIndex(m > 0 && m <= 6 ? m : 0);
      byMouse = true;
    }

    // Every action receives this dialog and edits its board field. The Nackgammon name is a fixed
    // string; the others come from the bundle.
    copyAction = new CopyAction(this, mainBundle.getString("Copy").trim());
    startBoardAction = new StartBoardAction(this, mainBundle.getString("Start_Board").trim());
    emptyBoardAction = new EmptyBoardAction(this, mainBundle.getString("Empty_Board").trim());
    nackgammonBoardAction = new NackgammonBoardAction(this, "Nackgammon");
    switchLeftRightAction = new SwitchLeftRightAction(this, mainBundle.getString("switchLeftRight"));
    switchTopBottomAction = new SwitchTopBottomAction(this, mainBundle.getString("switchTopBot"));
    closedBoardRedAction = new ClosedBoardRedAction(this, mainBundle.getString("closedBoardRed"));
    closedBoardGreenAction = new ClosedBoardGreenAction(this, mainBundle.getString("closedBoardGreen"));
    twoClosedBoardAction = new TwoClosedBoardAction(this, mainBundle.getString("twoClosedBoard"));
    switchSidesAction = new SwitchSidesAction(this, mainBundle.getString("switchSides"));
    
    AppPaths.getInstance();
    actionBar = AppPaths.createToolButton(mainBundle.getString("actions"));
    actionBar.addAction(copyAction);
    actionBar.addAction(startBoardAction);
    actionBar.addAction(nackgammonBoardAction);
    actionBar.addAction(emptyBoardAction);
    actionBar.addAction(switchLeftRightAction);
    actionBar.addAction(switchTopBottomAction);
    actionBar.addAction(closedBoardGreenAction);
    actionBar.addAction(closedBoardRedAction);
    actionBar.addAction(twoClosedBoardAction);
    actionBar.addAction(switchSidesAction);

    saveAsButton = new JButton(mainBundle.getString("Save_as_Pos"));
    startGameButton = new JButton(mainBundle.getString("Start_Game"));
    closeButton = new JButton(mainBundle.getString("Close1"));

    buttonBar = ButtonBarFactory.buildCenteredBar(new JButton[]{saveAsButton, startGameButton, closeButton});

    // With Close as the default button, Enter closes the dialog through finish(false) and discards
    // the edits.
    getRootPane().setDefaultButton(closeButton);

    //-----------------------------------------------------------------------

    JComponent green_label = greenIcon != null ? 
       new LabelPanel(playBundle.getString("Name"), greenIcon, ":") :
      new JLabel(mainBundle.getString("Name_Green_"), greenIcon, SwingConstants.RIGHT);

    // With an icon, each player label is a LabelPanel combining the play bundle's Name text with
    // that icon. Without one, it is a right-aligned text label for that colour.
    JComponent red_label = redIcon != null ? 
       new LabelPanel(playBundle.getString("Name"), redIcon, ":") :
      new JLabel(mainBundle.getString("Name_Red_"), redIcon, SwingConstants.RIGHT);

    JLabel whos_on_label = new JLabel(mainBundle.getString("Who_s_On_"));
    JLabel match_label = new JLabel(mainBundle.getString("Matchlength_"));
    JLabel cube_label = new JLabel(mainBundle.getString("Cube_"));

    JLabel posID_label = new JLabel(mainBundle.getString("positionID"));
    JLabel matchID_label = new JLabel(mainBundle.getString("MatchID"));
    JLabel crawford_label = new JLabel(mainBundle.getString("Crawford"));
    JLabel jacoby_label = new JLabel(mainBundle.getString("Jacoby_"));
    JLabel dice_label = new JLabel(mainBundle.getString("Dice"));
    // The generic Score text is used only when both icons exist; otherwise the label names the G/R
    // order in text.
    JLabel score_label = greenIcon != null && redIcon != null ?
                         new JLabel(gboardBundle.getString("Score")) :
            				 new JLabel(mainBundle.getString("Score_G_R"));
    JLabel owner_label = new JLabel(mainBundle.getString("Owner_"));

    // Clicking these links selects the matching checker box through PositionEditListener.
    greenLabel = new LinkLabel(mainBundle.getString("Green"), greenIcon, SwingConstants.LEFT);
    redLabel = new LinkLabel(mainBundle.getString("Red"), redIcon, SwingConstants.LEFT);

    JComponent greenCheckerBox = createCheckboxWithImage(greenChecker, greenLabel);
    JComponent redCheckerBox = createCheckboxWithImage(redChecker, redLabel);

    // Content sits on the odd rows 1 to 19 of the layout. The even rows are the fixed gaps in the
    // row specification.
    panel.add(greenCheckerBox, cc.xy(1, 1));
    panel.add(redCheckerBox, cc.xy(3, 1));

    panel.add(posID_label, cc.xy(1, 3));
    panel.add(positionID, cc.xywh(3, 3, 7, 1));

    panel.add(matchID_label, cc.xy(1, 5));
    panel.add(matchID, cc.xywh(3, 5, 7, 1));

    panel.add(green_label, cc.xy(1, 7));
    panel.add(nameGreen, cc.xywh(3, 7, 3, 1));

    panel.add(red_label, cc.xy(1, 9));
    panel.add(nameRed, cc.xywh(3, 9, 3, 1));

    panel.add(whos_on_label, cc.xy(1, 11));
    panel.add(whosOnBox, cc.xy(3, 11));
    panel.add(dice_label, cc.xy(5, 11));
    panel.add(diceRed, cc.xy(7, 11));
    panel.add(new JLabel("-", SwingConstants.CENTER), cc.xy(8, 11));
    panel.add(diceGreen, cc.xy(9, 11));

    panel.add(cube_label, cc.xy(1, 13));
    panel.add(cube, cc.xy(3, 13));
    panel.add(owner_label, cc.xy(5, 13));
    // Without icons one cubeOwnerBox spans columns 7 to 9. With icons, separate green and red
    // owner boxes fill columns 7 and 9.
    if (greenIcon == null)
      panel.add(cubeOwnerBox, cc.xywh(7, 13, 3, 1));
    else {
      panel.add(createCheckboxWithImage(cubeOwnerGreen, greenIcon), cc.xy(7, 13));
      panel.add(createCheckboxWithImage(cubeOwnerRed, redIcon), cc.xy(9, 13));
    }

    panel.add(match_label, cc.xy(1, 15));
    panel.add(matchLength, cc.xy(3, 15));
    panel.add(score_label, cc.xy(5, 15));
    panel.add(createCheckboxWithImage(scoreGreen, greenIcon), cc.xy(7, 15));
    panel.add(new JLabel("-", SwingConstants.CENTER), cc.xy(8, 15));
    panel.add(createCheckboxWithImage(scoreRed, redIcon), cc.xy(9, 15));

    panel.add(crawford_label, cc.xy(1, 17));
    panel.add(crawford, cc.xy(3, 17));
    panel.add(jacoby_label, cc.xy(5, 17));
    panel.add(jacoby, cc.xy(7, 17));

    // The action drop-down sits top right across columns 7 to 9. The button bar spans all nine
    // columns at the bottom.
    panel.add(actionBar, cc.xywh(7, 1, 3, 1));
    panel.add(buttonBar, cc.xywh(1, 19, 9, 1));

    Container content = getContentPane();
    content.add(panel.getPanel());
    pack();

    // A single listener serves every button and link, dispatching on the event source.
    ActionListener listener = new PositionEditListener(this);
    closeButton.addActionListener(listener);
    saveAsButton.addActionListener(listener);
    startGameButton.addActionListener(listener);
    greenLabel.addActionListener(listener);
    redLabel.addActionListener(listener);
    // The who's-on and cube-owner links are registered only when whosOnRedLabel exists.
    if (whosOnRedLabel != null) {
      whosOnGreenLabel.addActionListener(listener);
      whosOnRedLabel.addActionListener(listener);
      cubeOwnerGreenLabel.addActionListener(listener);
      cubeOwnerRedLabel.addActionListener(listener);
    }
    matchID.addFocusListener(new TextFieldFocusAdapter(this));

    // Shows the ID of the cloned board before the dialog appears.
    updatePositionID();

    // settingUp is cleared only once all widgets are filled and the first position ID is shown.
    settingUp = false;
  }

  //-------------------------------------------------------------------------

  @Override
  public final String getWinPosName() {
    return "EditCurPosition";
  }

  //-------------------------------------------------------------------------

  @Override
  protected final Board getBoard() {
    return board;
  }

  //-------------------------------------------------------------------------

  @Override
  public final void setVisible(boolean value) {
    // Each time the dialog is shown, setToDefaultPosition runs first. Hiding skips it.
    if (value) setToDefaultPosition();
    super.setVisible(value);
  }

  //-------------------------------------------------------------------------

  public final Position getPosition() {
    Position p = new Position();
    // The board is cloned, so later edits in the dialog do not change the returned Position.
    p.board = board.clone();
    p.title = "";
    p.matchLength = (short) getMatchLength();
    p.crawford = crawford.isSelected();
    p.jacoby = jacoby.isSelected();
    p.scoreGreen = (short) getScore(-1);
    p.scoreRed = (short) getScore(1);
    p.diceGreen = (short) getDiceValue(diceGreen);
    p.diceRed = (short) getDiceValue(diceRed);
    p.nameGreen = nameGreen.getText().trim();
    // An empty or blank name falls back to the bundle's Green or Red text.
    if ("".equals(p.nameGreen)) p.nameGreen = mainBundle.getString("Green");
    p.nameRed = nameRed.getText().trim();
    if ("".equals(p.nameRed)) p.nameRed = mainBundle.getString("Red");
    p.whosOn = getWhosOn();
    // Cube values are re-synced as a side effect after the Position has been filled.
    updateCubeVals();
    return p;
  }

  //-------------------------------------------------------------------------

  @Override
  public final boolean isPositionValid() {
    // If match length and score disagree, the user sees a message and the position is rejected.
    if (!isMatchLengthAndScoreOK()) {
      new fbut.awt.MessageDialog(parent, 3,
                                 mainBundle.getString("Matchlength/scrore inconsistent"));
      return false;
    }
    else
      return true;
  }

  //-------------------------------------------------------------------------

  public final boolean isExited() {
    return exitVal;
  }

  //-------------------------------------------------------------------------

  public final void saveAsPosition() {
    // Saves a fresh snapshot from getPosition, with the main frame as the parent window.
    zennenix.jf.ActionDispatcher.savePosition(getPosition(), parent);
  }

  //-------------------------------------------------------------------------

  @Override
  public final void finish(boolean value) {
    // The window position is saved first. Then edit mode ends, and for false (Close) the board
    // stored by saveBoard is restored. True (Start Game) leaves the edited board in the view.
    saveWinPos();
    BoardView gb = BoardView.getInstance();
    gb.editMode = false;
    if (!value) gb.restoreBoard();
    super.finish(value);
  }

  //-------------------------------------------------------------------------

  @Override
  protected final void updateBoard(MouseEvent event) {
    // After each mouse edit the position ID is recomputed so it matches the board.
    super.updateBoard(event);
    updatePositionID();
  }

}
