/*
 * Shows a dialog listing the best-ranked moves for one position, with an equity panel, a board
 * preview and rollout/copy actions. The constructor builds the layout, evaluates the position at
 * the configured ply and fills the table through refreshTable. Later changes of ply, move count or
 * EMG mode re-run refreshTable, which reuses a per-ply cache of rankings. At most one instance
 * exists at a time, held in a static field that finish clears. The dialog also holds a modal lock
 * on the shared BoardView until finish releases it.
 */
package zennenix.play;

import zennenix.Move;
import zennenix.Position;

import zennenix.ConfigStore;
import zennenix.MatchAccessor;
import zennenix.AsciiBoard;
import zennenix.bot.Equity;
import zennenix.bot.tachiai.BenchmarkFactory;
import zennenix.cube.CubeDecision;
import zennenix.cube.CubeContext;
import zennenix.gboard.BoardView;
import zennenix.gboard.UserActionEvent;
import zennenix.html.HtmlPositionDiagram;
import zennenix.html.RenderOptions;
import zennenix.play.rollout.PositionDialog;

import com.jgoodies.forms.builder.ButtonBarBuilder2;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import fbut.awt.AppPaths;
import fbut.awt.DialogCallback;
import fbut.awt.MessageDialog;
import fbut.awt.ScreenUtils;
import fbut.text.NumberFormatter;
import fbut.swing.DropDownButton;
import fbut.swing.EscapeDialog;
import fbut.swing.SimpleTableModel;
import fbut.swing.TableUtils;
import fbut.swing.TooltipTable;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This little frame displays the table of best moves, convenient to place beside the Board
 *
 */
public final class ActiveFrame extends EscapeDialog implements ActionListener, ItemListener {

  /**
   * Logger named after the window, not after this class.
   */
  static Logger log = LoggerFactory.getLogger("BestMovesBox");
  /**
   * Sample strings, one per table column. refreshTable measures their rendered width to set each
   * column's minimum preferred width, so each array's length must match the column count of its
   * header array.
   */
  final static String noMatchColumnSpecs[] = {"-44)*-", "---4,234--", "--(-4,234)--", "---44-44, 33-33, 33-33, 33-33---"};
  final static String matchColumnSpecs[] = {"-44)*-", "---4,234--", "---4,234--", "--(-4,234)--", "---44-44, 33-33, 33-33, 33-33---"};
  static ResourceBundle localBundle = ResourceBundle.getBundle("zennenix.play.Res");  
  private static ResourceBundle commonBundle = ResourceBundle.getBundle("zennenix.Res");
  private static ResourceBundle bgmainBundle = ResourceBundle.getBundle("resource.BgbmainBundle");
  
  /**
   * Column headers for money play: row number, equity, difference to the best move, and move text.
   */
  private static Object nonMatchHeaders[] = new Object[] {" ",
    localBundle.getString("Equity").trim(), localBundle.getString("diff"),
    localBundle.getString("move")};
  /**
   * Match-play headers add a second equity column. Its empty header at index 2 is overwritten on
   * every refresh with the EMG or money label. Being static, this is shared, which the
   * one-instance rule keeps consistent.
   */
  private static Object matchHeaders[] = new Object[] {" ",
    localBundle.getString("MWP_ABBR"), "",
    localBundle.getString("diff"), localBundle.getString("move")};
  
  private static String nonMatchTooltips[] = new String[]{
    null, localBundle.getString("Equity_tip"), localBundle.getString("diff_tip"), null};
  private static String matchTooltips[] = new String[]{
    null, localBundle.getString("MWP").trim(), "",
    localBundle.getString("diff_tip"), null};
  private String moneyEquityLabel = localBundle.getString("MoneyEquity");
  private String emgLabel = localBundle.getString("EMG");
  private String moneyEquityTooltip = localBundle.getString("MoneyEquity_tip");
  private String emgTooltip = localBundle.getString("EMG_tip");
  /**
   * The wide row-number format is used once more than nine moves are listed, so "1." and "10."
   * line up.
   */
  private static String rowNumberWideFormat = "%2d.";
  private static String rowNumberFormat = "%1d.";
  static String equityFormat = "%6.3f ";
  /**
   * The single open dialog. show refuses to create a second one, and finish resets this to null.
   */
  private static ActiveFrame instance;
  /**
   * Initial search width only; evaluate replaces it with the configured move count before every
   * ranking.
   */
  private static int plyLimit = 5;
  private static int sequenceNumber = 0;
  TooltipTable movesTable;
  private TableModel tableModel;
  List evaluations;
  private EquityPanel equityPanel;
  private JButton closeButton;
  private JComboBox moneyModeCombo;
  JButton applyButton, showButton, restoreButton;
  private Action copyAction, copyHtmlAction, saveAction, rolloutAllAction, rolloutSelectedAction,
    rolloutUpToSelectedAction;
  private fbut.swing.DropDownButton actionToolbar;
  private JComboBox countCombo, plyCombo;
  private PositionEvaluator evaluator;
  Position position;
  /**
   * True while the board displays a previewed move. The real board is then saved and must be
   * restored before closing or re-evaluating.
   */
  boolean fakeMoveShown = false;
  boolean applyEnabled = false;
  AsciiBoard analysis;
  private MatchAccessor matchAccessor;
  private int ply;
  boolean emgMode;
  private CubeContext moneyConverter;
  /**
   * Rankings per ply, indexed by ply minus one, so ply must stay within 1 to 4. Entries are
   * dropped when the move count changes.
   */
  private List[] evaluationCache;
  private JPanel actionPanel;
  private JPanel settingsPanel;
  JScrollPane scrollPane;


  
  private ActiveFrame(JFrame parent, Position position, boolean applyEnabled, MatchAccessor matchAccessor, boolean modal) {
    this(parent, position, false, applyEnabled, matchAccessor, modal);
  }

  private ActiveFrame(JFrame owner, Position pos, boolean initCubeOnBoard, boolean applyEnabled) {
    this(owner, pos, initCubeOnBoard, applyEnabled, null, false);
  }

  private ActiveFrame(JFrame owner, Position position, boolean initCubeOnBoard, 
          boolean applyEnabled, MatchAccessor matchAccessor, boolean modal) {
    // The title uses the accessor's description when it is non-empty, otherwise the localized
    // default.
    super(owner, 
            matchAccessor != null && matchAccessor.getDescription() != null &&
                    matchAccessor.getDescription().length() != 0 ?
                        matchAccessor.getDescription() : localBundle.getString("Zennenix_Best_Moves"), modal);
    // Locks the board for the lifetime of this dialog; finish passes the same tag to unlock it.
    BoardView.getInstance().setModalLock(true, "BMB");
    this.matchAccessor = matchAccessor;
    this.position = position;
    if (initCubeOnBoard) {
      BoardView.getInstance().showPosition(position);
    }
    evaluationCache = new ArrayList[4];
    log.debug("BM:" + position.toString());
    this.applyEnabled = applyEnabled;
    addWindowListener(new WindowCloseListener(this));
    boolean needHeaderRow = (matchAccessor != null && matchAccessor.getLabel() != null &&
            matchAccessor.getLabel().length() > 0);
    // Rows are: optional header label, table, equity panel, action buttons and settings, each
    // followed by a 4dlu gap row. Components therefore sit at y, y+2, y+4 and y+6; with a header,
    // y starts at 3 instead of 1.
    String posSpecs = (needHeaderRow ? "p, 4dlu, " : "") + "f:p:g, 4dlu, p, 4dlu, c:p, 4dlu, c:p";
    FormLayout layout = new FormLayout("p:g", posSpecs);
    PanelBuilder builder;
    builder = new PanelBuilder(layout);
    builder.setDefaultDialogBorder();
    CellConstraints cellConstraints = new CellConstraints();
    movesTable = new TooltipTable();    
    // prevent column selection; I have no ide how to indicate this in the ui...
    movesTable.setColumnSelectionAllowed(false);
    movesTable.setRowSelectionAllowed(true);
    movesTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    Font f = movesTable.getFont();
    movesTable.setFont(new Font(AppPaths.getInstance().getFontName(), f.getStyle(), f.getSize()));
    scrollPane = new JScrollPane(movesTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    int y = 1;
    if (needHeaderRow) {
      Icon icon = MessageDialog.infoIcon();
      builder.add(new JLabel(matchAccessor.getLabel(), icon, JLabel.LEFT), cellConstraints.xy(1, y));
      y = 3;
    }
    builder.add(scrollPane, cellConstraints.xy(1, y));
    ply = getDefaultPly();

    evaluator = BenchmarkFactory.createPosEvaluator();
    evaluator.setPly(ply);
    evaluator.setSearchWidth(plyLimit);
    // Evaluation runs before the equity panel is built so the best move's cube decision can seed
    // it. The later refreshTable call finds this result in the cache.
    evaluate();
    CubeDecision cd = null;
    if (evaluations != null && evaluations.size() > 0) {
      RankedMove rm = (RankedMove) evaluations.get(0);
      cd = rm.eval.getCubeDecision();
    }
    equityPanel = new EquityPanel(9, cd);
    equityPanel.setGreenName(position.nameGreen);
    equityPanel.setRedName(position.nameRed);
    builder.add(equityPanel, cellConstraints.xy(1, y + 2));
    closeButton = new JButton(commonBundle.getString("Close"));
    applyButton = new JButton(localBundle.getString("Apply"));
      if (this.applyEnabled) {
        applyButton.setEnabled(true);
      }
    showButton = new JButton(localBundle.getString("Show"));
    moneyModeCombo = new JComboBox(new String[]{localBundle.getString("EMG"), localBundle.getString("MoneyEquity")});
    moneyModeCombo.setSelectedIndex(0);
    // EMG mode and the cube converter exist only for match play. For money play emgMode stays
    // false and moneyConverter stays null.
    if (position.getMatchLength() > 0) {
      emgMode = moneyModeCombo.getSelectedIndex() == 0;
      moneyModeCombo.setEnabled(true);
      moneyConverter = CubeContext.forPosition(position);
    } else {
      emgMode = false;
    }
    restoreButton = new JButton(localBundle.getString("Restore"));
    restoreButton.setEnabled(false);
    undoButton = new JButton(bgmainBundle.getString("MI_undo"));

    JLabel nrOfBestMovesLabel = new JLabel(commonBundle.getString("No_Moves_to_show") + ": ");
    Vector v = new Vector();
    // Offers 3 to 35 moves, matching the lower bound that getNumBestMoves enforces.
    for (int i = 3; i <= 35; i++) {
      v.add(i + "");
    }
    countCombo = new JComboBox(v);
    countCombo.setSelectedItem(getNumBestMoves() + "");
    countCombo.addActionListener(this);
    
      Vector v2 = new Vector();
      v2.add(localBundle.getString("1Ply"));
      v2.add(localBundle.getString("2Ply"));
      v2.add(localBundle.getString("3Ply"));
      v2.add(localBundle.getString("4Ply"));
      plyCombo = new JComboBox(v2);
      // Index is ply minus one. It is set before the item listener is attached, so this does not
      // trigger a refresh.
      plyCombo.setSelectedIndex(ply-1);
    
    rolloutAllAction = new RolloutAllAction(this, localBundle.getString("RolloutAll"));
    rolloutSelectedAction = new SelectedRowsAction(this, localBundle.getString("RolloutSelected"));
    saveAction = new SaveAction(this, localBundle.getString("Save"));
    rolloutUpToSelectedAction = new SelectRangeAction(this, localBundle.getString("RolloutUpToSelected"));
    copyAction = new StopAction(this, localBundle.getString("Copy"));
    copyHtmlAction = new StartAction(this, localBundle.getString("copyAsHTML"));
    actionToolbar = AppPaths.getInstance().createToolButton(commonBundle.getString("actions"));
    actionToolbar.addAction(saveAction);
    actionToolbar.addAction(rolloutAllAction);
    actionToolbar.addAction(rolloutSelectedAction);
    actionToolbar.addAction(rolloutUpToSelectedAction);
    actionToolbar.addAction(copyAction);
    actionToolbar.addAction(copyHtmlAction);

    ButtonBarBuilder2 bb = ButtonBarBuilder2.createLeftToRightBuilder();
    bb.addGlue();
    // Undo appears only when the accessor supplies a current move.
    if (matchAccessor != null && matchAccessor.getCurrentMove() != null) {
      bb.addButton(undoButton);
      bb.addRelatedGap();
    }

    if (this.applyEnabled) {
      bb.addButton(applyButton);
      bb.addRelatedGap();
    }
    bb.addButton(showButton);
    bb.addRelatedGap();
    bb.addButton(restoreButton);
    bb.addUnrelatedGap();
    
    bb.addButton(closeButton);
    bb.addGlue();
    actionPanel = bb.getPanel();    
    
    bb = new ButtonBarBuilder2();
    bb.addGlue();
    bb.addFixed(nrOfBestMovesLabel);
    bb.addButton(countCombo);
    bb.addRelatedGap();
    if (position.getMatchLength() > 0 ) {
      bb.addButton(moneyModeCombo);
      bb.addRelatedGap();
    }
    bb.addButton(plyCombo);
    bb.addRelatedGap();

    bb.addButton(actionToolbar);
    bb.addGlue();
    ScreenUtils.matchPreferredHeight(actionToolbar, showButton);
    settingsPanel = bb.getPanel();
    builder.add(actionPanel, cellConstraints.xy(1, y+4));
    builder.add(settingsPanel, cellConstraints.xy(1, y + 6));

    // Listeners are registered after this first fill, so building the table cannot call back into
    // the handlers.
    refreshTable();

    closeButton.addActionListener(this);
    applyButton.addActionListener(this);
    showButton.addActionListener(this);
    restoreButton.addActionListener(this);
    moneyModeCombo.addItemListener(this);
    plyCombo.addItemListener(this);
    undoButton.addActionListener(this);
    movesTable.getSelectionModel().addListSelectionListener(new RowSelectionListener(this));
    getContentPane().add(builder.getPanel());
    pack();
    movesTable.addKeyListener(new EnterKeyListener(this));
    InterruptKeyListener interruptKeyListener = new InterruptKeyListener(this);
    closeButton.addKeyListener(interruptKeyListener);
    plyCombo.addKeyListener(interruptKeyListener);
    showButton.addKeyListener(interruptKeyListener);
    restoreButton.addKeyListener(interruptKeyListener);
    moneyModeCombo.addKeyListener(interruptKeyListener);
    applyButton.addKeyListener(interruptKeyListener);
    movesTable.addKeyListener(interruptKeyListener);
    // Enter closes the dialog by default; the table's own Enter listener is added separately.
    getRootPane().setDefaultButton(closeButton);
    movesTable.addMouseListener(new TableFocusOnEnterListener(this));
  }
  private JButton undoButton;

  protected final String getWinPosName() {
    return "BestMovesBox";
  }

  /**
   * Throws if a dialog is already open, since the static instance is only cleared by finish.
   */
  public static ActiveFrame show(JFrame parent, Position position, boolean applyEnabled, 
          MatchAccessor matchAccessor, boolean modal) {
    if (instance != null) {
      throw new RuntimeException("Only one BestMovesBox at a time allowed(1)");
    }
    instance = new ActiveFrame(parent, position, applyEnabled, matchAccessor, modal);
    return instance;
  }
  
  /**
   * Unlike show, first closes any open ActiveFrame and any current ActiveDialog, then opens a new
   * one without a match accessor.
   */
  public static ActiveFrame showReplacing(JFrame parent, Position position, boolean initCubeOnBoard, 
          boolean applyEnabled, boolean modal) {
    if (instance != null) {
      instance.finish(false);
    }
    if (ActiveDialog.getCurrent() != null) {
      ActiveDialog.getCurrent().finish(false);
    }
    instance = new ActiveFrame(parent, position, initCubeOnBoard, applyEnabled, null, modal);
    return instance;
  }


  public static ActiveFrame getInstance() {
    return instance;
  }

  /**
   * A new number for tagging an evaluation request, so that results of older requests can be told
   * apart.
   */
  public static synchronized int nextSequenceNumber() {
    // Pre-increment, so the first number handed out is 1.
    return ++sequenceNumber;
  }
  
  /**
   * Ranks moves for the current ply, or reuses the cached ranking. The search width is reset each
   * time so a changed move count takes effect on the next uncached ranking.
   */
  private void evaluate() {
    long t1 = System.currentTimeMillis();
    evaluator.setSearchWidth(this.getNumBestMoves());
    if (evaluationCache[ply-1] != null) {
      evaluations = evaluationCache[ply-1];
    } else {
      evaluations = evaluationCache[ply-1] = evaluator.rankMoves(position, 
              matchAccessor != null ? matchAccessor.getCurrentMove() : null , 1);
    }
    // Evaluations of 3 ply or more finish with a beep.
    if (ply >= 3) {
      Toolkit.getDefaultToolkit().beep();
    }
    long t2 = System.currentTimeMillis();
    log.info("time needed for eval:"+ (t2 - t1));
  }
  
  /**
   * Reads the setting as an integer ply. If it is missing or not a number, the result is 2
   * whichever boolean the setting holds.
   */
  public static int getDefaultPly() {
    int ply = 2;
    try {
      ply = Integer.parseInt(ConfigStore.getString("General", "always2Ply"));
    } catch (Exception e) {
      if (ConfigStore.getBoolean("General", "always2Ply")) {
        ply = 2;
      }
    }
    return ply;
  }
  
  /**
   * Rebuilds the whole table model from the evaluations and restores the previous selection. It
   * then sizes the columns and the scroll pane and shows the first row's probabilities. The wait
   * cursor is reset in finally even if evaluation fails.
   */
  private void refreshTable() {
    boolean matchMode = position.isMatch();
    matchHeaders[2] = emgMode ? emgLabel : moneyEquityLabel;
    matchTooltips[2] = emgMode ? emgTooltip : moneyEquityTooltip;
    // Scores with more than 50 points still needed by either player fall back to the money layout.
    if (matchMode) {
      if (position.matchLength - position.scoreGreen > 50 || 
              position.matchLength - position.scoreRed > 50) {
        matchMode = false;

      }
    }
    StringBuilder sb = new StringBuilder(100);
    try {
      parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      evaluate();
      int n = getVisibleRowCount();      
      int visibleRows = n;
      if (evaluations != null) {
        // The model has at least the visible row count of rows, so a short ranking still fills the
        // view with empty rows.
        n = Math.max(evaluations.size(), n);
      }
      int previouslySelectedRow = movesTable == null ? 0 : movesTable.getSelectedRow();
      if (previouslySelectedRow < 0 || previouslySelectedRow >= n) {
        previouslySelectedRow = 0;
      }
      tableModel = new SimpleTableModel(
              matchMode ? matchHeaders : nonMatchHeaders, n);
      if (evaluations != null) {
        // The difference column compares every row with row 0. previousEq is set only there, e.g.
        // best 0.412 and second 0.380 gives -0.032.
        double previousEq = -999.9;
        boolean haveRollout = false;
        // Any row that is a RankedMoveCopy gets a '*' after its number. Other rows then get a
        // space so the columns stay aligned.
        for (int j = 0; j < evaluations.size(); j++) {
          if (evaluations.get(j) instanceof RankedMoveCopy) {
            haveRollout = true;
          }
        }
        String rowFormat = evaluations.size() > 9 ? rowNumberWideFormat : rowNumberFormat;
        for (int j = 0; j < evaluations.size(); j++) {
          RankedMove rm = (RankedMove) evaluations.get(j);
          Move move = rm.move;
          // Stamps the side to move and the dice onto each move, presumably for plainMoveText to
          // use.
          move.player = position.whosOn;
          move.red = position.diceRed;
          move.green = position.diceGreen;
          int row = j;
          sb.setLength(0);
          sb.append(String.format(rowFormat, j + 1));
          if (haveRollout) {
            sb.append(rm instanceof RankedMoveCopy ? '*' : ' ');
          }
          tableModel.setValueAt(sb.toString(), row, 0);
          double eq = rm.eval.equity(true);
          int column = 0;
          double equityToShow = eq;
          // In match play column 1 shows match winning chance and column 2 shows EMG or money
          // equity. The difference is still taken on the match value, so the later columns shift
          // right by one.
          if (matchMode) {
            equityToShow = eq = rm.eval.matchEquity(true);
            tableModel.setValueAt(String.format("%6.3f", eq), row, 1);
            if (emgMode) {
              equityToShow = moneyConverter.toEmg(eq);
            }
            column = 1;
          }

          tableModel.setValueAt(String.format("%6.3f", equityToShow), row,
                  column + 1);
          if (row == 0) {
            previousEq = eq;
            tableModel.setValueAt("", row, column + 2);
          } else {
            tableModel.setValueAt(String.format("%6.3f", eq - previousEq), row, column + 2);
          }
          tableModel.setValueAt(move.plainMoveText(), row, column + 3);
        }        
      } else {
        // With no evaluations only a "no moves possible" message appears in the first cell.
        tableModel.setValueAt((position.whosOn == -1 ? position.nameGreen : position.nameRed) + localBundle.getString("_No_moves_possible"), 0, 0);
      }
      movesTable.setModel(tableModel);
      Dimension eqDim = equityPanel.getPreferredSize();
      Dimension actDim = actionPanel.getPreferredSize();
      Dimension setDim = settingsPanel.getPreferredSize();
      int newWidth = eqDim.width;
      int actWidth = actDim.width;
      int setWidth = setDim.width;
      int tableWidth = 0;
      String[] test = matchMode ? matchColumnSpecs : noMatchColumnSpecs;
      for (int i = 0; i < test.length; i++) {
        TableColumn col = movesTable.getColumnModel().getColumn(i);
        int headerWidth = TableUtils.computeColumnWidth(movesTable, test[i]);
        // Each column is as wide as the larger of its sample string and its header plus two
        // characters. The sum becomes the scroll pane width.
        headerWidth = Math.max(headerWidth, TableUtils.computeColumnWidth(movesTable, movesTable.getColumnName(i) + "__"));
        tableWidth += headerWidth;
        col.setPreferredWidth(headerWidth);
      }
      movesTable.clearSelection();
      movesTable.setRowSelectionInterval(previouslySelectedRow, previouslySelectedRow);
      movesTable.tooltips = matchMode ? matchTooltips : nonMatchTooltips;
      Dimension preferredSize = movesTable.getPreferredSize();
      // Scales the table height to the visible rows. For example, 20 rows of 320 pixels shown as
      // 12 visible rows gives 192. It is then capped at half the screen height.
      preferredSize.height = (int)((double)preferredSize.height / n * visibleRows);
      Dimension virtualScreenSize = ScreenUtils.getScreenSize2();
      if (preferredSize.height > virtualScreenSize.height * 0.5) {
        preferredSize.height = virtualScreenSize.height / 2;
        log.warn("XXX fixed too:" + (virtualScreenSize.height / 2));
      }
      preferredSize.width = tableWidth;
      scrollPane.setPreferredSize(preferredSize);
      scrollPane.setSize(preferredSize);
      ScreenUtils.forceRelayout("BestMovesBox_fill", this);
      updateEquityPanel(0);
    } finally {
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));      
    }
  }

  /**
   * Returns how many rows are shown in the table.
   * This value has a lower and an upper bound.
   * 
   * @return int row count in currently visible table
   */
  private static int getVisibleRowCount() {
    // Clamps the configured count to between 8 and 12; for example, 5 gives 8 and 20 gives 12.
    int n = getNumBestMoves();
    n = 8 > n ? 8 : n;
    n = n > 12 ? 12 : n;
    return n;
  }

  /**
   * Shows the probabilities and equities of the move in the given row.
   */
  final void updateEquityPanel(int row) {
    // Rows beyond the ranking, such as padding rows, leave the panel unchanged.
    if (evaluations != null && row < evaluations.size()) {
      RankedMove rm = (RankedMove) evaluations.get(row);
      Equity e = rm.eval;
      // The boolean picks the side: true for green when whosOn is -1, otherwise for red. Values
      // are scaled to percent.
      equityPanel.setGreenWins(e.winProb(position.whosOn == -1) * 100);
      equityPanel.setRedWins(e.winProb(position.whosOn != -1) * 100);
      equityPanel.setGreenGbg(e.gammonProb(position.whosOn == -1) * 100);
      equityPanel.setRedGbg(e.gammonProb(position.whosOn != -1) * 100);
      equityPanel.setGreenBg(e.backgammonProb(position.whosOn == -1) * 100);
      equityPanel.setRedBg(e.backgammonProb(position.whosOn != -1) * 100);
      equityPanel.setStdDev(e.cubelessEquity);
      // The cubeful equity is updated only when a cube decision exists, otherwise the previous
      // value stays.
      if (e.getCubeDecision() != null) {
        CubeDecision cd = e.getCubeDecision();
        equityPanel.setCubefulEquityValue(cd.eqCubeFul);
      }
      ScreenUtils.forceRelayout("BestMovesBox setEquity", this);
    }
  }

  public final void setVisible(boolean vis) {
    if (vis) {
      setToDefaultPosition();
    }
    super.setVisible(vis);
  }

  /**
   * Dispatches by event source. Each branch returns, and unrecognised sources are ignored.
   */
  public final void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if (source == closeButton) {
      finish(true);
      return;
    }
    if (source == showButton) {
      log.debug("show called");
      int selectedRow = movesTable.getSelectedRow();
      if (evaluations == null || selectedRow >= evaluations.size()) {
        return;
      }
      RankedMove rm = (RankedMove) evaluations.get(selectedRow);
      MovePositionProvider mpp = new MovePositionProvider(position, rm.move);
      BoardView cube = BoardView.getInstance();
      restoreButton.setEnabled(true);
      // Any earlier preview is restored first, so saveBoard always saves the real position rather
      // than a preview.
      if (fakeMoveShown) {
        cube.restoreBoard();
      }
      cube.saveBoard();
      cube.showPosition(new Position(mpp));
      fakeMoveShown = true;
      return;
    }
    if (source == restoreButton) {
      log.debug("restore called");
      restoreButton.setEnabled(false);
      clearFakeMove();
      return;
    }
    if (source == applyButton) {
      log.debug("apply called");
      int selectedRow = movesTable.getSelectedRow();
      // Nothing is applied when no row of the ranking is selected, and the dialog then stays open.
      RankedMove rm = evaluations != null && selectedRow < evaluations.size()
              ? (RankedMove) evaluations.get(selectedRow) : null;
      if (rm != null) {
        finish(true);
        if (matchAccessor != null) {
          matchAccessor.setMatchLength(2);
        }
        BoardView cube = BoardView.getInstance();
        Move move = rm.move;
        // The dialog is finished before the move is sent to the board, which releases the modal
        // lock and any preview first.
        cube.fireUserAction(new UserActionEvent(move, 4, MouseEvent.BUTTON1));
      }
      log.debug("after fake move");
      return;
    }
    if (source == undoButton) {
      log.debug("undo called");
      finish(true);
      matchAccessor.setMatchLength(3);
      return;
    }
    // A new move count makes every cached ranking stale, since the search width changed.
    if (source == countCombo) {
      ConfigStore.putString("General", "numBestMoves", (String)countCombo.getSelectedItem());
      for (int j = 0; j < evaluationCache.length; j++) {
        evaluationCache[j] = null;
      }
      refreshTable();
      return;      
    }
  }

  public final void itemStateChanged(ItemEvent e) {
    Object source = e.getSource();
    if (source == plyCombo) {
      if (fakeMoveShown) {
        clearFakeMove();
      }
      log.debug("twoPly");
      // Combo index 0 to 3 maps to ply 1 to 4, capped at 4 to keep it inside the cache.
      int selectedIndex = plyCombo.getSelectedIndex();
      selectedIndex++;
      if (selectedIndex > 4) {
        selectedIndex = 4;
      }
      evaluator.setPly(selectedIndex);
      this.ply = selectedIndex;
      plyCombo.setPopupVisible(false);
      refreshTable();
      return;
    }
    if (source == moneyModeCombo) {
      moneyModeCombo.setPopupVisible(false);
      emgMode = moneyModeCombo.getSelectedIndex() == 0;
      refreshTable();
      return;
    }
  }

  void clearFakeMove() {
    BoardView cube = BoardView.getInstance();
    cube.restoreBoard();
    fakeMoveShown = false;
  }

  /**
   * Saves the window position, releases the board lock, restores any preview, closes the evaluator
   * and notifies a parent that implements DialogCallback. Failures in that notification are only
   * logged, so the instance is still cleared and the window disposed.
   */
  protected final void finish(boolean selectedOk) {
    saveWinPos();
    BoardView.getInstance().setModalLock(false, "BMB");
    if (fakeMoveShown) {
      clearFakeMove();
    }
    try {
      evaluator.close();
      if (parent instanceof DialogCallback) {
        DialogCallback listener = (DialogCallback) parent;
        listener.dialogFinished(ActiveFrame.this);
      }
    } catch (Exception ex2) {
      log.warn("oops? what happened", ex2);
    }
    instance = null;
    setVisible(false);
    dispose();
  }

  private static int getNumBestMoves() {
    String s = ConfigStore.getString("General", "numBestMoves");
    // A missing or too small setting yields 5, so the count is never below 3.
    int n = NumberFormatter.parseInt(s == null ? "0" : s);
    if (n < 3) {
      n = 5;
    }
    return n;
  }

  /**
   * Shrinks the last column by the space the vertical scrollbar takes.
   */
  void fitLastColumn() {
    // The pane width minus the viewport width is the space the scrollbar and borders take.
    int viewportWidth = scrollPane.getViewport().getWidth();
    int paneWidth = scrollPane.getWidth();
    String[] specs = position.isMatch() ? matchColumnSpecs : noMatchColumnSpecs;
    TableColumn col = movesTable.getColumnModel().getColumn(specs.length - 1);
    int width = col.getPreferredWidth() - (paneWidth - viewportWidth);
    col.setPreferredWidth(width);
  }

  void rollout(RankedMove[] moves) {
    PositionDialog.showRollout(parent, position, moves);
  }

  MovePositionProvider getSelectedMoveProvider() {
    // Assumes a selected row inside the ranking; with no selection the index is -1.
    RankedMove rm = (RankedMove) evaluations.get(movesTable.getSelectedRow());
    return new MovePositionProvider(position, rm.move);
  }

  /**
   * Copies the position and the evaluated moves to the clipboard, either as HTML or as plain text.
   */
  void copyToClipboard(boolean asHtml) {
    // Here match mode depends only on match length, without the 50-point fallback that
    // refreshTable applies.
    boolean matchMode = position.getMatchLength() > 0;
    // The ASCII board is built once and reused for later copies.
    if (analysis == null) {
      analysis = new AsciiBoard(position);
    }
    if (asHtml) {
      HtmlPositionDiagram export = new HtmlPositionDiagram();
      Object[] moves = evaluations == null ? new Object[0] : evaluations.toArray();
      RenderOptions table = new RenderOptions(null, moves, true);
      table.showEmg = emgMode;
      String html = export.render(analysis, table);
      ScreenUtils.copyToClipboard(html);
      return;
    }
    String nl = AsciiBoard.lineSeparator();
    StringBuffer buffer = new StringBuffer(100);
    buffer.append(analysis.renderBoard(true));
    buffer.append(nl);
    buffer.append(localBundle.getString("Evaluation"));
    if (emgMode) {
      buffer.append("  (");
      buffer.append(localBundle.getString("EMG"));
      buffer.append(")");
    }
    buffer.append(nl);
    buffer.append(" ==========");
    buffer.append(nl);
    TableModel model = movesTable.getModel();
    // Each move gives one line of table cells. The difference cell is blank for the top move and
    // in parentheses otherwise, and "mwp / " follows the match-chance column. A second line holds
    // win, gammon and backgammon chances for the true side, then for the false side.
    for (int row = 0; evaluations != null && row < Math.min(model.getRowCount(), evaluations.size()); row++) {
      buffer.append(' ');
      for (int col = 0; col < model.getColumnCount(); col++) {
        Object value = model.getValueAt(row, col);
        if (col == (matchMode ? 3 : 2)) {
          if (row == 0) {
            buffer.append("          ");
          } else {
            buffer.append(" (").append(value).append(") ");
          }
        } else {
          buffer.append(" ").append(value).append(" ");
          if (matchMode && col == 1) {
            buffer.append("mwp / ");
          }
        }
      }
      buffer.append(nl);
      if (evaluations != null) {
        RankedMove rm = (RankedMove) evaluations.get(row);
        buffer.append("      ");
        Equity e = rm.eval;
        StringBuilder sb = new StringBuilder();
        Formatter formatter = new Formatter(sb);
        formatter.format(equityFormat, e.winProb(true));
        formatter.format(equityFormat, e.gammonProb(true));
        formatter.format(equityFormat, e.backgammonProb(true));
        sb.append(" - ");
        formatter.format(equityFormat, e.winProb(false));
        formatter.format(equityFormat, e.gammonProb(false));
        formatter.format(equityFormat, e.backgammonProb(false));
        buffer.append(sb.toString());
        buffer.append(nl);
        buffer.append(nl);
      }
    }
    ScreenUtils.copyToClipboard(buffer.toString());
  }

}
