/*
 * Builds the application's main window, keeps the current screen mode, and routes events and
 * commands to the helper menu objects and the game panel. The static initializer moves the rolling
 * log files, sets the locale and loads the message bundle. The constructor then reads settings,
 * builds the menus, toolbar and board layout, sizes the frame from the theme or saved bounds,
 * opens the databases, shows the frame and starts background tasks. After startup, applyMenuState
 * switches which actions are enabled for each ScreenMode. Dialog results come back through
 * dialogFinished, board and key events are passed to mainPanel, and pasted text or dropped files
 * are routed by acceptText and handleDroppedFile. Shutdown goes through requestQuit, which may
 * confirm with a QuitDialog and then calls exitApplication to save scores, scale, bounds and
 * databases before a Timer-driven ExitActionListener runs.
 */
package zennenix.menu;

import zennenix.AboutDialog2;
import zennenix.AsciiBoard;
import zennenix.ConfigStore;
import zennenix.GameEventListener;
import zennenix.Match;
import zennenix.MatchAccessor;
import zennenix.MatchInfo;
import zennenix.MatchFromDbDialog;
import zennenix.Position;
import zennenix.PositionCreate;
import zennenix.PositionDBComment;
import zennenix.PositionDBDialog;
import zennenix.PositionDisplay;
import zennenix.PositionEdit;
import zennenix.PositionEditDialog;
import zennenix.QuitDialog;
import zennenix.XgidPosition;
import zennenix.cube.CubeEvaluatorFactory;
import zennenix.dailygammon.DGUtil;
import zennenix.dashboard.DashBoardPanel;
import zennenix.html.HtmlPositionDiagram;
import zennenix.gboard.EditColorSetDialog;
import zennenix.gboard.BoardTheme;
import zennenix.gboard.BoardView;
import zennenix.gboard.GraphBoardFactory;
import zennenix.gboard.SelectColorSetDialog;
import zennenix.gboard.ThemeSelectDialog;
import zennenix.gboard.Theme;
import zennenix.gboard.UserActionEvent;
import zennenix.gboard.UserActionListener;
import zennenix.hecke.BundleAction;
import zennenix.hecke.DataProbe;
import zennenix.hecke.FlagMenuItem;
import zennenix.hecke.TamperChecker;
import zennenix.jdbc.ConnectionManager;
import zennenix.jf.ActionDispatcher;
import zennenix.play.ActiveDialog;
import zennenix.play.ActiveFrame;
import zennenix.play.AgentConstants;
import zennenix.play.PositionSource;
import zennenix.play.tutor.TutorConfigBox;
import zennenix.play.rollout.Finishable;
import zennenix.audio.SoundManager;
import zennenix.cli.CLI;

import ch.qos.logback.classic.AsyncAppender;
import ch.qos.logback.core.rolling.FixedWindowRollingPolicy;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.TriggeringPolicy;

import de.javasoft.plaf.synthetica.SyntheticaRootPaneUI;

import fbut.awt.AppPaths;
import fbut.awt.DialogCallback;
import fbut.awt.MessageDialog;
import fbut.awt.ScreenUtils;
import fbut.awt.ActionButton;
import fbut.awt.UIFonts;
import fbut.io.ErrorStream;
import fbut.util.FileLocator;
import fbut.text.NumberFormatter;
import fbut.profiling.DisabledProfiler;
import fbut.messages.PropertyEntry;
import fbut.messages.PropertyManager;
import fbut.swing.ToggleAction;
import fbut.swing.DropDownButton;
import fbut.swing.IconToggleButton;
import fbut.swing.SwingUtil;
import fbut.util.PersistentPath;
import fbut.util.SharedExecutor;
import fbut.util.VersionInfo;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.security.SignatureException;
import java.util.Date;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.WindowConstants;
import javax.swing.plaf.RootPaneUI;

import org.slf4j.LoggerFactory;

/**
 * Implements many listener and callback interfaces so one frame receives board actions, dialog
 * completions, key, item and action events, Observer notifications and the Finishable
 * prepare/complete/cancel cursor calls.
 */
public final class MainFrame extends JFrame
    implements GameEventListener, UserActionListener,
               Finishable,
               DialogCallback,
               ActionListener,
               ItemListener,
               KeyListener,
               Observer {

    /**
     * Loaded in the static initializer after the default locale is set, so it is ready before any
     * constructor or menu builder reads a label from it.
     */
    static ResourceBundle messages;
    /**
     * Assigned only in the constructor, so it is null until the first frame is being built; the
     * static initializer therefore logs through LoggerFactory directly.
     */
    static org.slf4j.Logger log;

    /**
     * Set early in the constructor, so code reached during the rest of construction already gets
     * this frame from getInstance.
     */
    private static MainFrame instance;
    /**
     * Stays -1 when DataProbe throws SignatureException; the value is registered as property Z_1
     * either way.
     */
    int number = -1;
    /**
     * Created by a field initializer, which runs before the constructor body and so before
     * instance is assigned.
     */
    BoardView boardView = BoardView.create(this);
    PersistentPath imageLoader = new PersistentPath("BgbmainIm");
    /**
     * The active ScreenMode, written only by applyMenuState; evaluatePosition, getCurrentPosition,
     * copyToClipboard, acceptText, handleDroppedFile and isFinished read it.
     */
    ScreenMode menuState;
    private Image iconImage;

    @Override
    public final void paint(Graphics Graphics) {
        super.paint(Graphics);
    }

    /**
     * Registered with AsciiBoard.setCurrent and built around the same Board object as boardView;
     * copyToClipboard refreshes it from the game context in GAME mode and renders it.
     */
    AsciiBoard clipData;
    /**
     * Stored by requestQuit before the dialog is shown and read after it closes to choose between
     * abandoning the game and exiting.
     */
    private int quitMode;

    /** the open Edit Position dialog: set by SavePositionAction, cleared in dialogFinished */
    PositionEditDialog positionDialog;
    /**
     * Returned as-is by the getMinimumSize override, so the frame cannot be made smaller than 210
     * by 150 pixels.
     */
    private Dimension minimumSize = new Dimension(210, 150);
    private BoardTheme theme;
    /**
     * Set while resizeToTheme or sizeToTheme runs; any nested call made while a resize is in
     * progress returns at once instead of recursing.
     */
    private volatile boolean resizing;
    private JMenuBar menuBar;
    private JMenu fileMenu;
    private JMenu posMenu;
    private JMenu optionsMenu;
    private JMenu toolsMenu;
    private JMenu helpMenu;
    private JMenu dbMenu;
    private JMenu positionDatabaseMenu;
    private JMenu gameMenu;
    private JMenu oMenu;
    private JMenu newMenu;
    /**
     * Replaced each time rebuildToolbar runs; the old one is emptied and removed from the content
     * pane first.
     */
    private JComponent toolBar;
    private DropDownButton newGameButton;
    private IconToggleButton dashboardToggle;
    private DashBoardPanel dashboardPanel;

    /**
     * dialogFinished reads this, not menuState, to decide which running activity to close when an
     * Edit Position dialog exits, and to restore the menus when it does not.
     */
    ScreenMode currentState;
    HelpMenu toolsMenuBuilder;
    ExtrasMenu helpMenuBuilder;
    public SetupMenu optionsBuilder;
    private EditMenu positionMenuBuilder;
    PositionDBMenu positionDbController;
    private DatabaseMenu databaseController;
    private ConverterMenuHolder menuController;
    ReplayMenu matchController;
    private RolloutMenu newMenuController;
    /**
     * Holds the game actions, menu items and game state (gameInfo, gameContext, scores); most
     * board, key and menu handling in this class delegates to it.
     */
    MainGameFrame mainPanel;
    /**
     * Besides laying out the content pane, its containerSize is the area outside the board that
     * the theme sizing methods add to the board size.
     */
    BoardLayout layout;
    private Timer repaintTimer;
    Rectangle savedBounds;
    /**
     * Created first in the constructor; it is added to the File menu only when not running as an
     * install4j executable, and the q key quits only while it is enabled.
     */
    private BundleAction exitAction;


    static {
        // In local mode the log configuration is left as is; otherwise the log files are relocated
        // under the data directory.
        if (!AppPaths.isLocalMode()) {
            // move the rolling log files into the user directory
            try {
                // The casts assume a root appender named ASYNC wrapping a rolling appender named
                // LOG with a fixed-window policy; any other setup throws and is caught below.
                ch.qos.logback.classic.Logger root = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(ch.qos.logback.classic.Logger.ROOT_LOGGER_NAME);
                AsyncAppender asyncAppender = (AsyncAppender) root.getAppender("ASYNC");
                RollingFileAppender logAppender = (RollingFileAppender) asyncAppender.getAppender("LOG");
                FixedWindowRollingPolicy rp = (FixedWindowRollingPolicy) logAppender.getRollingPolicy();
                TriggeringPolicy tp = logAppender.getTriggeringPolicy();
                String file = logAppender.getFile();
                String filePattern = rp.getFileNamePattern();
                // The triggering policy, rolling policy and appender are stopped before their
                // paths change and restarted afterwards in the same order, so the new file names
                // take effect.
                tp.stop();
                rp.stop();
                logAppender.stop();
                // The configured file name and rollover pattern are placed under
                // AppPaths.getDataDir() and set as absolute paths.
                File fileFile = new File(AppPaths.getDataDir(), file);
                File fileFileName = new File(AppPaths.getDataDir(), filePattern);
                logAppender.setFile(fileFile.getAbsolutePath());
                rp.setFileNamePattern(fileFileName.getAbsolutePath());
                tp.start();
                rp.start();
                logAppender.start();
            } catch (Throwable tr) {
                LoggerFactory.getLogger(MainFrame.class).error("probably not seen: error init logging:", tr);
                tr.printStackTrace(System.err);
            }
        }
        // The default locale is set before getBundle below, so the bundle is looked up for the
        // configured language.
        Locale lo = ConfigStore.getLocale();
        if (lo != null) {
            Locale.setDefault(lo);
        }
        messages = ResourceBundle.getBundle("resource.BgbmainBundle");
        // Heavyweight popups can appear above heavyweight components, which lightweight ones
        // cannot.
        JPopupMenu.setDefaultLightWeightPopupEnabled(false);

    }

    /**
     * Order matters here: settings load before the look and feel, the menu helpers exist before
     * the toolbar and applyMenuState use them, and the window listener is added only after
     * setVisible.
     */
    public MainFrame() {
        super(AppPaths.localize("Zennenix"));
        new FileDropListener(this);
        exitAction = new StartAction(this, messages, "MI_exit");

        instance = this;

        log = LoggerFactory.getLogger(getClass().getName());
        VersionInfo.setVersion("2.8.4");
        // Settings are loaded before applyLookAndFeel so that the look and feel can take stored
        // values into account.
        AppPaths.getInstance().loadSettings();
        new FrameRefreshRunnable(this);
        AppPaths.getInstance().applyLookAndFeel();

        // The close button alone never disposes the frame; shutdown goes through requestQuit and
        // exitApplication, which end with the ExitActionListener timer.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
        // Outside test mode System.err is wrapped in an ErrorStream with this frame as listener,
        // so every stderr write reaches actionPerformed and is logged as an error; the contains
        // check keeps the frame from being added twice.
        if (System.getProperty("testMode") == null) {
            ErrorStream erst = new ErrorStream(System.err);
            if (!erst.listeners.contains(this)) {
                erst.listeners.add(this);
            }
            System.setErr(new PrintStream(erst));
        }
        Date now = new Date();
        log.warn(now.toLocaleString());

        // When DataProbe.getInstance throws SignatureException the probe stays null and number
        // stays -1; the lines below handle both.
        DataProbe data_probe = null;
        PropertyManager ps = PropertyManager.getInstance();
        try {
            data_probe = DataProbe.getInstance();
            number = data_probe.getNumber();
            log.warn("num:" + number);
        } catch (SignatureException e) {
            log.warn("num failed??");
        }
        ps.register(new PropertyEntry("Z_1", new Integer(number)));

        DeferredActionRunnable r = new DeferredActionRunnable(this);
        AppPaths.getInstance().setRunnable(r);
        Properties properties = System.getProperties();
        // A licence file that does not verify leaves no probe; Properties takes no null value.
        if (data_probe != null) {
            properties.put("Z_4", data_probe);
        }
        QuitRunnable t = new QuitRunnable(this);
        AppPaths.getInstance().setCallback(t);
        Integer inv;
        // The cube evaluator is configured from met_type and met_gammon_rate before any game or
        // evaluation can start.
        CubeEvaluatorFactory.configure(ConfigStore.getString("General", "met_type"), ConfigStore.getInteger("General", "met_gammon_rate"));

        // The result is ignored here, but the first checkFirstRun call caches firstRunFlag and
        // writes lastVer, so every later call in this session returns the same answer.
        inv = ConfigStore.getInteger("General", "inv");
        if (inv != null) {
            checkFirstRun();
        }

        // When the stored screen count differs from the current one,
        // ConfigStore.removeWindowsEntries is called before the Windows/main bounds are read
        // below.
        Integer no = ConfigStore.getInteger("General", "number_of_screens");
        if (no != null) {
            int sc_no = ScreenUtils.getScreenCount();
            if (no.intValue() != sc_no) {
                ConfigStore.removeWindowsEntries();
            }
        }


        dashboardToggle = new IconToggleButton();
        // The contains check keeps the toggle from holding this listener twice.
        DashboardToggleListener toggleListener = new DashboardToggleListener(this);
        if (!dashboardToggle.listeners.contains(toggleListener)) {
            dashboardToggle.listeners.add(toggleListener);
        }
        // The rollout controller and main panel are built before the menus because the New and
        // Open submenus add their items.
        newMenuController = new RolloutMenu(this);
        mainPanel = new MainGameFrame(this);

        menuBar = new JMenuBar();
        fileMenu = new JMenu(messages.getString("M_fileMenu").trim());
        newMenu = new JMenu(messages.getString("M_newMenu"));
        newMenu.add(mainPanel.newGameItem);
        newMenu.add(mainPanel.newMatchItem);
        newMenu.add(newMenuController.newRolloutItem);
        newMenu.add(newMenuController.batchRolloutItem);
        fileMenu.add(newMenu);
        oMenu = new JMenu(messages.getString("M_openMenu"));
        oMenu.add(mainPanel.openItem);
        oMenu.add(mainPanel.contMatchItem);
        oMenu.add(newMenuController.openRolloutItem);
        fileMenu.add(oMenu);

        menuController = new ConverterMenuHolder(this);
        matchController = new ReplayMenu(this);
        fileMenu.add(matchController.createMenu());

        fileMenu.addSeparator();

        fileMenu.add(mainPanel.savePosItem);
        fileMenu.addSeparator();
        fileMenu.add(menuController.converterItem);
        fileMenu.add(menuController.bulkMultiItem);
        fileMenu.add(menuController.bulkOtherItem);
        // The Exit item and its separator are left out when running as an install4j executable.
        boolean install4Jexe = AppPaths.getInstance().isInstall4jExe();
        if (!install4Jexe) {
            fileMenu.addSeparator();
            fileMenu.add(exitAction);
        }
        menuBar.add(fileMenu);

        positionMenuBuilder = new EditMenu(
                this,
                mainPanel.editPosItem,
                mainPanel.undoItem,
                mainPanel.undoPartItem,
                mainPanel.rerollItem);
        posMenu = positionMenuBuilder.createMenu();
        menuBar.add(posMenu);

        optionsBuilder = new SetupMenu(this);
        optionsMenu = optionsBuilder.createMenu();

        menuBar.add(optionsMenu);
        gameMenu = mainPanel.buildGameMenu();
        menuBar.add(gameMenu);
        databaseController = new DatabaseMenu(this);
        dbMenu = databaseController.createMenu();
        menuBar.add(dbMenu);
        positionDbController = new PositionDBMenu(this);
        positionDatabaseMenu = positionDbController.buildMenu();
        menuBar.add(positionDatabaseMenu);
        helpMenuBuilder = new ExtrasMenu(this);
        helpMenu = helpMenuBuilder.createMenu();
        menuBar.add(helpMenu);

        // The fc timestamp is written when it is missing or on the first run after a version
        // change; otherwise the earlier value is kept.
        Long f_c = ConfigStore.getLong("General", "fc");
        if (f_c == null || checkFirstRun()) {
            ConfigStore.putLong("General", "fc", new Long(new Date().getTime()).longValue());
        }
        toolsMenuBuilder = new HelpMenu(this);
        toolsMenu = toolsMenuBuilder.createMenu();
        menuBar.add(toolsMenu);

        setJMenuBar(menuBar);

        AppPaths paths = AppPaths.getInstance();
        String newTooltip = messages.getString("M_newMenu");
        Icon newIcon = paths.getEnabledIcon("MI_newGame");
        // When MI_newGame has no enabled icon the button shows the text new and gets no rollover
        // icon or tooltip.
        DropDownButton button;
        if (newIcon != null) {
            button = new DropDownButton(newIcon);
            Icon rolloverIcon = AppPaths.getInstance().getIcon2("MI_newGame", true);
            if (rolloverIcon != null) {
                button.setRolloverIcon(rolloverIcon);
            }
            button.setToolTipText(newTooltip);
        } else {
            button = new DropDownButton("new");
        }
        AppPaths.styleButton(button);
        newGameButton = button;
        // The drop-down offers the same four actions as the File > New submenu.
        newGameButton.addAction(mainPanel.newGameItem);
        newGameButton.addAction(mainPanel.newMatchItem);
        newGameButton.addAction(newMenuController.newRolloutItem);
        newGameButton.addAction(newMenuController.batchRolloutItem);

        // The board, status panel and dashboard go into the BoardLayout by PanelType;
        // rebuildToolbar must run after newGameButton, mainPanel and optionsBuilder exist because
        // it places their actions.
        dashboardPanel = new DashBoardPanel();
        layout = new BoardLayout(Alignment.LEFT);
        getContentPane().setLayout(layout);
        getContentPane().add(boardView.canvas, PanelType.BOARD);
        getContentPane().add(boardView.statusPanel, PanelType.STATUSPANEL);
        getContentPane().add(dashboardPanel, PanelType.DASHBOARD);
        rebuildToolbar();

        log.debug(TamperChecker.getJavaVersion());
        boardView.canvas.addKeyListener(this);
        boardView.addUserActionListener(this);

        /** resize and recalc Dimension vars */
        Rectangle loc = ConfigStore.getRectangle("Windows", "main");
        Integer ni = ConfigStore.getInteger("General", "displayMode");

        // A theme is loaded only when displayMode holds the THEME value; a blank stored name falls
        // back to the first name from Theme.getThemeNames, and resize is false because the frame
        // has no size yet.
        if (ni != null && ni.intValue() == ThemeKind.THEME.value) {
            try {
                String n =ConfigStore.getString("Status", "Theme");
                if (n == null || n.length() == 0) {
                    n = Theme.getThemeNames()[0];
                }
                loadTheme(n, false);
            } catch (Exception ex) {
                log.error("Problem reading theme", ex);
            }
        }
        // Null means no theme is active, so the frame uses the saved bounds or the 500 by 400
        // default instead of theme sizing.
        theme = GraphBoardFactory.getTheme();
        if (theme != null) {
            // Without saved bounds the frame is placed at 50,50; with a theme only the saved
            // location is used, since the size comes from the theme.
            int lx = 50;
            int ly = 50;
            if (loc != null) {
                lx = loc.x;
                ly = loc.y;
            }
            setLocation(lx, ly);
            BoardTheme theme = GraphBoardFactory.getTheme();
            if (theme.isScalable()) {
                // A missing scale_x or scale_y makes Double.parseDouble(null) throw
                // NullPointerException, which is caught, so the theme keeps its own scale.
                try {
                    double scale_x = Double.parseDouble(
                       ConfigStore.getString("General", "scale_x"));
                    double scale_y = Double.parseDouble(
                       ConfigStore.getString("General", "scale_y"));
                    theme.setScaleX(scale_x);
                    theme.setScaleY(scale_y);
                } catch (Exception ex) {
                    log.warn("reading scaling", ex);
                }
            }
            resizeToTheme(theme);
        } else {
            if (loc != null) {
                setBounds(
                   loc.x,
                   loc.y,
                   loc.width,
                   loc.height);
            } else {
                // Default size is a 500 by 400 content area plus the frame insets.
                setBounds(
                   50, 50, getInsets().left + getInsets().right + 500,
                   getInsets().top + getInsets().bottom + 400);
            }
        }

        AppPaths.getInstance().initFonts();
        String fontSizeName =
           ConfigStore.getString("General", "fontSize");
        int fontSize = AppPaths.getInstance().getDefaultFontSize();
        int fsize;
        // A stored fontSize is used only when it parses to more than 6; for example 12 becomes the
        // font size, while 5 or an empty value keeps the default.
        if (fontSizeName != null && fontSizeName.length() != 0
                && (fsize = NumberFormatter.parseInt(fontSizeName)) > 6) {
            fontSize = fsize;
        }
        AppPaths.getInstance().setFontSize(fontSize);
        UIFonts.apply(AppPaths.getInstance().getUIFont());
        // The flag is true until firstStart is stored as true; on a first start the setup wizard
        // is shown instead of the delayed about dialog.
        boolean firstStart = !ConfigStore.getBoolean("General", "firstStart");
        SoundManager.play("start");
        AboutDialog2 aboutDialog = new AboutDialog2(this);

        if (!firstStart) {
            Runnable showtime = new DelayedShowRunnable(this, aboutDialog);
            SwingUtil.runLater(showtime);
        }
        // Looks for bgicon.gif in the images folder under the resource directory, relative to the
        // working directory.
        String imageDir = "." + FileLocator.fileSeparator()
           + AppPaths.getInstance().getResourceDir() + FileLocator.fileSeparator() + "images";
        iconImage = ScreenUtils.loadImage(
           FileLocator.locate(imageDir, "bgicon.gif"));
        setIconImage(iconImage);
        // The match database is always opened; the standard position database only when stdPosDB
        // names a file.
        databaseController.openDatabase();

        String pdbFileName = ConfigStore.getString("General", "stdPosDB");
        if (pdbFileName != null && pdbFileName.length() > 0) {
            positionDbController.openDB(pdbFileName, false, false);
        }

        // grAphMode counts program starts, stored as 1 the first time and incremented on each
        // start after that.
        Integer mok = ConfigStore.getInteger("General", "grAphMode");
        if (mok == null) {
            ConfigStore.putInteger("General", "grAphMode", 1);
        } else {
            ConfigStore.putInteger("General", "grAphMode", mok.intValue() + 1);
        }
        // Game options are refreshed first so gameInfo.gameMode is current when the board is built
        // from it.
        mainPanel.refreshGameOptions();
        boardView.setBoard(new zennenix.Board(mainPanel.gameInfo.gameMode));
        clipData = new AsciiBoard();
        clipData.board = boardView.board;
        // No game yet: the lower side (red) counts as on roll, so the copies have a side to write.
        clipData.playerOn = 1;
        AsciiBoard.setCurrent(clipData);

        // The about dialog may already be showing from the delayed runnable, so it is brought in
        // front of the newly shown frame.
        setVisible(true);
        if (aboutDialog.isShowing())
            aboutDialog.toFront();



        // One MainWindowListener object handles both window events and window state changes.
        MainWindowListener wl = new MainWindowListener(this);
        addWindowListener(wl);
        addWindowStateListener(wl);

        BoardView.getInstance().addUserActionListener(this);

        // These entries publish the menu items and the position database controller under fixed
        // IDs in PropertyManager.
        ps.register(new PropertyEntry("BestMovesBox_ID",
           mainPanel.bestMoveItem));

        ps.register(new PropertyEntry("EvalBox_ID",
           mainPanel.evalPosItem));

        ps.register(new PropertyEntry("DistributionOfRollsBox_ID",
           mainPanel.distOfRollsItem));

        ps.register(
           new PropertyEntry("PDB_mm", positionDbController));
        ps.register(new PipCountServer(this));

        // After the wizard is shown, firstStart is stored as true so it is not shown again on the
        // next start.
        if (firstStart) {
            SetupWizard sw = new SetupWizard(this, messages.getString("MI_wizard"));
            sw.show();
            ConfigStore.putString("General", "firstStart", "true");
        }
        // FULL is applied last because applyMenuState touches every menu helper, which all exist
        // by now.
        applyMenuState(ScreenMode.FULL);
        MainGameFrame.setupBoard(mainPanel.gameInfo.gameMode);


        // Three startup tasks run on the shared executor instead of the event thread; they are
        // queued after the frame is visible.
        SharedExecutor.execute(new BebopPreloadRunnable(this));
        SharedExecutor.execute(new ThumbnailPreloadRunnable(this));
        SharedExecutor.execute(new UpdateCheckRunnable(this));


        // ScreenChangeListener runs every 1800 ms for as long as the frame exists, since the timer
        // repeats.
        repaintTimer = new Timer(1800, new ScreenChangeListener(this));
        repaintTimer.setRepeats(true);
        repaintTimer.start();
    }

    /**
     * Starts the main window on the event thread, or with -cli the Groovy command line.
     */
    public static void main(String[] args) {
        if (args.length > 0 && args[0].equals("-cli")) {
            new CLI().run();
        } else {
            // The constructor builds Swing components, so it is run on the event dispatch thread.
            SwingUtilities.invokeLater(MainFrame::new);
        }
    }

    /**
     * Returns null until a MainFrame constructor has reached its assignment.
     */
    public static MainFrame getInstance() {
        return instance;
    }

    /**
     * Computes the answer once per run: if lastVer already holds the current version string it is
     * false, otherwise true and lastVer is updated. Because the answer is cached, a session that
     * starts after a version change gets true from every call, even after lastVer has been
     * rewritten.
     */
    private static boolean checkFirstRun() {
        if (firstRunFlag == null) {
            String lastVersion = ConfigStore.getString("General", "lastVer");
            if (lastVersion != null && lastVersion.equals("2.8.4")) {
                firstRunFlag = Boolean.FALSE;
            } else {
                firstRunFlag = Boolean.TRUE;
                ConfigStore.putString("General", "lastVer", "2.8.4");
            }
        }
        return firstRunFlag;
    }
    private static Boolean firstRunFlag;

    /**
     * Returns the game info object from mainPanel as the AgentConstants controller.
     */
    public final AgentConstants getPlayController() {
        return mainPanel.gameInfo;
    }


    /**
     * Observer callback; any notification just refreshes the board view.
     */
    @Override
    public final void update(Observable o, Object arg) {
        boardView.refresh();
    }

    /**
     * Calls paint directly, so the default clear of the background before painting is skipped.
     */
    @Override
    public final void update(Graphics g) {
        paint(g);
    }

    /**
     * Reroll is always disabled after updateMenuEnabled, whatever the argument.
     */
    private void setButtonsEnabled(boolean enabled) {
        mainPanel.updateMenuEnabled(enabled);
        mainPanel.rerollItem.setEnabled(false);
    }

    /**
     * Starts from the same baseline for every mode (database, replay, undo, paste and wizard
     * actions off, Edit Position on), then each case enables what that mode allows. FULL enables
     * the most; an unknown state throws RuntimeException.
     */
    final void applyMenuState(ScreenMode state) {
        menuState = state;
        positionDbController.setPosDBActionsEnabled(false);
        databaseController.setMenuEnabled(false);
        setButtonsEnabled(false);
        matchController.setItemsEnabled(false);
        mainPanel.editPosItem.setEnabled(true);
        mainPanel.undoMoveItem.setEnabled(false);

        mainPanel.undoItem.setEnabled(false);
        mainPanel.undoPartItem.setEnabled(false);
        positionMenuBuilder.setPasteEnabled(false);
        toolsMenuBuilder.setWizardEnabled(false);
        switch (menuState) {
          case GAME:
              setButtonsEnabled(true);
              break;
          case EDIT_POS:
              mainPanel.editPosItem.setEnabled(false);
              break;
          case REPL:
              // REPL and FULL pass 2 to updateMenuFlags, while M_DB and both position database
              // states pass 1.
              setDisplayMode(2);
              break;
          case M_DB:
              setDisplayMode(1);
              break;
          // P_DB2 falls through into P_DB, so it disables Edit Position and also sets display mode
          // 1.
          case P_DB2:
              mainPanel.editPosItem.setEnabled(false);
          case P_DB:
              setDisplayMode(1);
              break;
          case FULL:
              positionDbController.setPosDBActionsEnabled(true);
              databaseController.setMenuEnabled(true);
              setButtonsEnabled(true);
              matchController.setItemsEnabled(true);
              setDisplayMode(2);
              mainPanel.seedItem.setEnabled(true);
              positionMenuBuilder.setPasteEnabled(true);
              toolsMenuBuilder.setWizardEnabled(true);
              break;
          default :
              throw new RuntimeException("Invalid MenuState");
        }
    }


    /**
     * A position from gameData's provider takes priority; otherwise the source depends on
     * menuState. In GAME the cube is left out when the double item is disabled. FULL and other
     * states hand off to mainPanel.openPosition and return without opening a position window.
     */
    final void evaluatePosition(MatchAccessor gameData, boolean forceCurrent) {
        Position position = null;
        if (gameData != null
                && gameData.getPositionProvider() != null) {
            position = new Position(gameData.getPositionProvider());
        } else {
            switch (menuState) {
              case GAME:
                  Position Position = new Position(
                          new PositionSource(
                                  mainPanel.gameContext,
                                  mainPanel.doubleOffered));
                  if (!mainPanel.doubleGameItem.isEnabled()) {
                      Position.useCube = false;
                  }
                  position = Position;
                  break;
              case P_DB:
                  position = positionDbController.positionDisplay.getEvalPosition();
                  break;
              case P_DB2:
                  position = positionDbController.getDisplayedPosition();
                  break;
              case M_DB:
              case REPL:
                  position = matchController.replayDialog.buildBeforeCubePosition();
                  break;
              case EDIT_POS:
                  if (positionDialog != null)
                      position = positionDialog.getPosition();
                  break;
              default:
                  mainPanel.openPosition(gameData, false);
                  return;
            }
        }
        // States that yield no position, such as EDIT_POS with no open dialog, only log an error.
        if (position != null) {
            mainPanel.showPositionWindow(position, false, gameData,
                                         false, false);
        } else {
            log.error("Evaluation not usefull in this state....!");
        }
    }

    /**
     * Dispatches on the concrete dialog type; order matters only in that each dialog is handled by
     * its first matching branch. Unknown types are logged with a stack trace.
     */
    @Override
    public final void dialogFinished(Dialog dialog) {
        if (dialog instanceof EditColorSetDialog) {
            optionsBuilder.setColorsEnabled(true);
        } else if (dialog instanceof PositionEditDialog) {
            // When the dialog was exited, the activity in currentState is closed, the menus return
            // to FULL and a new game starts from the edited position; otherwise the menus for
            // currentState are restored. positionDialog is cleared in both cases.
            positionDialog = (PositionEditDialog) dialog;
            if (positionDialog.isExited()) {
                switch (currentState) {
                  case GAME:
                      mainPanel.abandonGame();
                      break;
                  case REPL:
                  case M_DB:
                      matchController.replayDialog.finish(false);
                      break;
                  case P_DB:
                      positionDbController.positionDisplay.finish(false);
                      break;
                  case EDIT_POS:
                  case P_DB2:
                      log.error("ecp playgame with state:" + currentState
                                + " should not occur!");
                      break;
                  default:
                      break;
                }
                // FULL is applied before startGame so the game starts with the full menu state in
                // place.
                applyMenuState(ScreenMode.FULL);
                mainPanel.startGame(
                        false, positionDialog.getPosition(), null);
            } else {
                applyMenuState(currentState);
            }
            positionDialog = null;
        } else if (dialog instanceof PositionDBDialog) {
            positionDbController.onDialogClosed(dialog);
        } else if (dialog instanceof PositionDBComment) {
            positionDbController.onDialogClosed(dialog);
        } else if (dialog instanceof PositionDisplay) {
            applyMenuState(ScreenMode.FULL);
            positionDbController.onDialogClosed(dialog);
        } else if (dialog instanceof PositionEdit) {
            applyMenuState(ScreenMode.FULL);
            positionDbController.onDialogClosed(dialog);
        } else if (dialog instanceof PositionCreate) {
            positionDbController.onDialogClosed(dialog);
        }  else if (dialog instanceof MatchFromDbDialog) {
            MatchFromDbDialog selectDialog = (MatchFromDbDialog) dialog;
            // -1 means no match was selected, and nothing happens; a match that cannot be loaded
            // is logged and the menu state is left unchanged.
            if (selectDialog.getSelectedIndex() != -1) {
                /** MatchSelectDialog appeared */
                Match info =
                   databaseController.database.getMatchAt(
                      selectDialog.getSelectedIndex(), true);
                if (info == null) {
                    MainFrame.log.error("Can't load " + selectDialog.getSelectedIndex());
                    return;
                }
                applyMenuState(ScreenMode.M_DB);
                matchController.startReplay(info, true, false);
            }
        } else if (dialog instanceof SelectColorSetDialog) {
            SelectColorSetDialog scsd = (SelectColorSetDialog) dialog;
            String ssn = scsd.selectedName;
            // An empty or null name means the selection was cancelled.
            if (ssn == null || ssn.length() == 0) {
                return;
            }
            // An active theme is dropped first, so the color set takes over the board.
            if (theme != null) {
                theme = null;
                GraphBoardFactory.setTheme(null);
                BoardView pv = BoardView.getInstance();
                SwingUtil.refreshTree(pv.canvas);
            }
            BoardView.setColorSet(ssn);
            // Storing COLORSET means the constructor skips theme loading on the next start.
            ConfigStore.putInteger(
               "General", "displayMode", ThemeKind.COLORSET.value);
            optionsBuilder.setColorsEnabled(true);
        } else if (dialog instanceof TutorConfigBox) {
            mainPanel.updateTutorIndicator();
        } else if (dialog instanceof ActiveFrame || dialog instanceof ActiveDialog) {
            // nothing to do for these dialogs
        } else {
            log.error("Unhandled Dialog Client" + dialog.getClass().getName(),
                      new Exception("Just for trace"));
        }
    }

    @Override
    public final void itemStateChanged(ItemEvent evt) {
        // FlagMenuItem changes return without further action whether selected or not; any other
        // source is logged and reported as not implemented.
        Object source = evt.getSource();
        if (source instanceof FlagMenuItem) {
            FlagMenuItem mi = (FlagMenuItem) source;
            boolean state = mi.isSelected();
            if (!state) {
                return;
            }
        } else {
            log.error("actionPerformed:" + evt, new Exception("Just for trace"));
            showNotImplemented();
        }
    }

    /* boardview events */

    @Override
    public final boolean isActive() {
        return true;
    }

    @Override
    public final void moveDragged(UserActionEvent args) {
        // Only double clicks (clickCount above 1) reach mainPanel.handleBoardClick; single clicks
        // are ignored here, as they are in diceClicked and pointClicked.
        if (args.clickCount > 1) {
            mainPanel.handleBoardClick();
        }
    }

    @Override
    public final void diceClicked(UserActionEvent args) {
        if (args.clickCount > 1) {
            mainPanel.handleBoardClick();
        }
    }

    @Override
    public final void pointClicked(UserActionEvent args) {
        if (args.clickCount > 1) {
            mainPanel.handleBoardClick();
        }
    }

    /**
     * Cube, undo and indicator clicks are accepted and ignored here.
     */
    @Override
    public final void cubeClicked(UserActionEvent args) {
    }

    @Override
    public final void undoClicked(UserActionEvent args) {
    }

    @Override
    public final void indicatorClicked(UserActionEvent args) {
    }

    /**
     * Events from the ErrorStream wrapper carry the stderr text as their action command and are
     * logged as errors; any other source is reported as not implemented.
     */
    @Override
    public final void actionPerformed(ActionEvent evt) {


        Object source = evt.getSource();
        String command = evt.getActionCommand();
        if (source instanceof ErrorStream) {
            log.error("system.err:" + command);
            return;
        }
        log.error("actionPerformed:" + evt);
        showNotImplemented();
    }

    /**
     * Returns the first position found: the replay dialog, then the position display's best-move
     * position, then the position editor, then the Edit Position dialog, the last only in EDIT_POS
     * mode. Null when none applies.
     */
    final Position getCurrentPosition() {
        Position pos = null;
        if (matchController.replayDialog != null) {
            pos = new Position(matchController.replayDialog);
        }
        if (pos == null) {
            if (positionDbController.positionDisplay != null) {
                pos = positionDbController.positionDisplay.getBestMovePosition();
            } else if (positionDbController.positionEdit != null) {
                pos = positionDbController.positionEdit.getPosition();
            } else if (menuState == ScreenMode.EDIT_POS && positionDialog != null) {
                pos = positionDialog.getPosition();
            }
        }
        return pos;
    }


    /**
     * Database close, game stop and all saves share one try block, so a failure skips the
     * remaining saves but the exit timer is still started.
     */
    private void exitApplication() {
        log.info("finish called:");
        String profilerText = DisabledProfiler.getDisabledText();
        log.warn("\n" + profilerText);
        SoundManager.play("end");

        try {
            if (databaseController.database != null) {
                databaseController.database.close();
            }
            ConnectionManager.closeAll();
            if (mainPanel.gameContext != null) {
                mainPanel.gameContext.stopGame(true);
            }

            ConfigStore.putInteger("General", "msScoreGreen", mainPanel.greenScore);

            ConfigStore.putInteger("General", "msScoreRed", mainPanel.redScore);
            // inv counts sessions; on the first run after a version change it restarts from 0, so
            // that session stores 1, while a normal session with 5 stored writes 6.
            Integer Integer = ConfigStore.getIntegerOrDefault(
                    "General", "inv", new Integer(0));
            if (checkFirstRun()) {
                Integer = new Integer(0);
            }
            ConfigStore.putInteger("General", "inv", Integer.intValue() + 1);

            // Scale 1.0 is saved when there is no scalable theme, so the next start reads a valid
            // number.
            double sx = 1.0;
            double sy = 1.0;
            BoardTheme theme = GraphBoardFactory.getTheme();
            if (theme != null && theme.isScalable()) {
                sx = theme.getScaleX();
                sy = theme.getScaleY();
            }
            ConfigStore.putString("General", "scale_x", String.valueOf(sx));
            ConfigStore.putString("General", "scale_y", String.valueOf(sy));
            ConfigStore.putInteger("General", "number_of_screens", ScreenUtils.getScreenCount());
            // Saved bounds are read back as Windows/main in the constructor.
            ConfigStore.putRectangle("Windows", "main", getBounds());
            positionDbController.saveDB();
        } catch (Throwable e) {
            log.error("finish", e);
        }
        // The actual exit runs from a Swing Timer after 100 ms instead of directly here.
        ActionListener task = new ExitActionListener(this);
        javax.swing.Timer timer = new javax.swing.Timer(100, task);
        timer.start();
    }

    /**
     * Returns true only when exitApplication has been called. A QUIT with no running game, or with
     * quit_without_confirm set, exits at once; otherwise a QuitDialog asks. For example QUIT
     * during a game with confirmation on: accepting exits and returns true, declining returns
     * false. A confirmed ABANDON calls abandonGame and returns false.
     */
    public final boolean requestQuit(int quitMode, String text, String title) {
        boolean quitWithoutConfirm = ConfigStore.getBoolean("General", "quit_without_confirm");
        this.quitMode = quitMode;
        if (quitMode == MainFrame.QUIT) {
            if (mainPanel.gameContext == null || quitWithoutConfirm) {
                exitApplication();
                return true;
            }
        }
        QuitDialog confirm = null;
        if (text == null) {
            confirm = new QuitDialog(this);
        } else {
            confirm = new QuitDialog(this, text, true);
        }
        if (title != null) {
            confirm.setTitle(title);
        }
        // With quit_without_confirm set the dialog is built but never shown, and the request is
        // treated as confirmed.
        if (!quitWithoutConfirm) {
            confirm.setVisible(true);
        }
        if (quitWithoutConfirm || confirm.confirmed) {
            if (this.quitMode == MainFrame.ABANDON) {
                mainPanel.abandonGame();
            } else if (this.quitMode == MainFrame.QUIT) {
                exitApplication();
                return true;
            }
            return false;
        }
        return false;
    }

    private void showNotImplemented() {
        MessageDialog d = new MessageDialog(
           this, 1,
           messages.getString("DT_notYetImplemented"));
    }


    @Override
    public final Dimension getMinimumSize() {
        return minimumSize;
    }


    /**
     * The board canvas has its own cursor, so both it and the frame are set.
     */
    private void applyCursor(Cursor cursor) {
        setCursor(cursor);
        boardView.canvas.setCursor(cursor);
    }

    /**
     * Finishable callbacks set the wait, default and hand cursors; chooseTheme also wraps its
     * dialog in prepare and complete.
     */
    @Override
    public final void prepare() {
        log.info("busyCursor");
        applyCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    @Override
    public final void complete() {
        log.info("defaultCursor");
        applyCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }


    @Override
    public final void cancel() {
        log.info("handCursor");
        applyCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }


    /**
     * In GAME mode clipData is first filled from the game context; in other modes it holds
     * whatever was last written to it. An unknown op copies nothing, as does a null rendering.
     */
    final void copyToClipboard(int op) {
        log.info("doclip!");
        if (menuState == ScreenMode.GAME) {
            mainPanel.gameContext.fillStatus(clipData);
        }
        if (clipData.board != null) {
            String clip = null;
            if (op == MainFrame.CLIP_AS_HTML) {
                HtmlPositionDiagram renderer = new HtmlPositionDiagram();
                clip = renderer.render(clipData, null);
            } else if (op == MainFrame.CLIP_BOARD) {
                clip = clipData.renderBoard(false);
            } else if (op == MainFrame.CLIP_SUMMARY_LINE) {
                clip = clipData.getSummary().toXgid();
            } else if (op == MainFrame.CLIP_GAMESPEC) {
                // syncToMatchInfo runs first so the match info part reflects the current board
                // data; the result is the board code for the player on roll, a colon, then the
                // encoded match info.
                clipData.syncToMatchInfo();
                clip = clipData.board.encodeString(clipData.playerOn) + ":"
                        + clipData.matchInfo.encode();
            }
            if (clip != null) {
                log.info("clip:" + clip);
                ScreenUtils.copyToClipboard(clip);
            }
        }
    }

    /** handle pasted text */
    boolean acceptText(String id) throws MalformedURLException {
        log.debug("got text id:" + id);
        if (menuState == ScreenMode.FULL) {
            Position Position = null;
            if (id.startsWith("XGID=")) {
                XgidPosition xgid;
                try {
                    xgid = new XgidPosition(id);
                } catch (IllegalArgumentException ex) {
                    return false;
                }
                Position = new Position(xgid);
            } else if (id.toLowerCase().startsWith("file://")) {
                return handleDroppedUrl(id);
            } else if (id.toLowerCase().indexOf("dailygammon.com/bg/game") >= 0) {
                Position = DGUtil.getPosition(this, id);
            } else if (id.length() == 27) {
                try {
                    String diagram = id.substring(0, 4 * 3 + 2);
                    MatchInfo minfo = new MatchInfo(id.substring(15));
                    Position = new Position(diagram, minfo);
                } catch (Exception ex) {
                    log.warn("String(" + id + ") not recognized!", ex);
                }
            }
            if (Position != null) {
                mainPanel.showPositionWindow(Position, true, null, true, false);
            }
        }
        return true;
    }

    /**
     * The plus signs are escaped as %2B before decoding because URLDecoder turns plus into a
     * space; for example a+b.mat stays a+b.mat instead of becoming a b.mat.
     */
    boolean handleDroppedUrl(String id) throws MalformedURLException {
        // Any Throwable, including MalformedURLException, is rethrown unchanged by sneakyThrow
        // instead of being wrapped.
        try {
            URL u = new URL(id);
            String fspec = u.getFile();
            log.info("DND fspec:" + fspec);
            if (fspec != null) {
                File f = new File(URLDecoder.decode(fspec.replace("+", "%2B"), "UTF-8"));
                return handleDroppedFile(f);
            }
            return false;
        } catch (Throwable t) {
            // propagate the checked exception unchanged
            throw MainFrame.<RuntimeException>sneakyThrow(t);
        }
    }

    /**
     * Matches the lowercased file name by extension; recognized types return true even when the
     * action is skipped because a menu item is disabled or the mode is not FULL. Directories
     * always return false.
     */
    boolean handleDroppedFile(File f) {
        if (f.isDirectory()) {
            return false;
        }
        String fname = f.getName().toLowerCase();
        if (fname.endsWith(".license")) {
            log.debug("recognized license:" + fname);
            try {
                boolean ok = false;
                // In local mode the license is also copied to the working directory; ok becomes
                // true if either copy succeeds, and only then is the license reloaded and the
                // about box shown.
                if (AppPaths.getInstance().isLocalMode()) {
                    ok |= copyLicenseFile(f, ".");
                }
                ok |= copyLicenseFile(f, AppPaths.getDataDir());
                if (ok) {
                    DataProbe.reloadLicense();
                    toolsMenuBuilder.showAbout();
                }
            } catch (Exception ex) {
                new MessageDialog(
                   this, 1,
                   "can't install license file. Send the log.txt to help@support.example",
                   0);
                log.warn("installation license", ex);
            }
            return true;
        }
        if (fname.endsWith(".pos")) {
            log.debug("recognized posFile:" + fname);
            if (menuState == ScreenMode.FULL) {
                Position Position = new Position();
                ActionDispatcher.loadPosition(f.getAbsolutePath(), Position, true);
                mainPanel.showPositionWindow(Position, true, null, true, false);
            }
            return true;
        }
        if (fname.endsWith(".mat")
                || fname.endsWith(".gam")
                || fname.endsWith(".sgg")
                || fname.endsWith(".cbg")
                || fname.endsWith(".txt")
                || fname.endsWith(".sgf")) {
            log.debug("recognized matFile:" + fname);
            if (matchController.replayItem.isEnabled()) {
                // The second argument is false only for .gam files and true for the other five
                // extensions.
                matchController.loadMatchFile(
                   f.getAbsolutePath(), !fname.endsWith(".gam"));
            }
            return true;
        }
        if (fname.endsWith(".sma")) {
            log.debug("recognized dryfrozen Match File:" + fname);
            if (mainPanel.contMatchItem.isEnabled()) {
                mainPanel.loadMatchFile(f.getAbsolutePath());
            }
            return true;
        }
        if (fname.endsWith(".rlx")) {
            log.debug("recognized show rolloutview:" + fname);
            if (newMenuController.openRolloutItem.isEnabled()) {
                newMenuController.showRollout(f.getAbsolutePath());
            }
            return true;
        }
        // On IOException the message is shown and the checks continue, so the call ends at the
        // final return false.
        if (fname.endsWith(".bgdb")) {
            try {
                databaseController.importDatabaseFile(f);
                return true;
            } catch (IOException ex) {
                MainFrame.log.error("Import DB", ex);
                BoardView.getInstance().setMessage("Problem importing DB");
            }
        }
        // After opening a .pdb file the method still continues to the log line and the final
        // return.
        if (fname.endsWith(".pdb")) {
            positionDbController.openDB(f.getAbsolutePath(), false, true);
        }
        log.info("drop not recognized:" + f);
        return false;
    }

    /**
     * Copies to a file of the same name in basePath; a failure shows a message dialog and returns
     * false.
     */
    private boolean copyLicenseFile(File srcFile, String basePath) {
        boolean ok = false;
        File dest = new File(basePath, srcFile.getName());
        try {
            FileLocator.copyFile(srcFile, dest);
            ok = true;
        } catch (Exception ex1) {
            new MessageDialog(
               this, 1,
               "can't copy license file. Send the log.txt to help@support.example",
               0);
        }
        return ok;
    }

    /**
     * The mode number is passed through unchanged to mainPanel.updateMenuFlags.
     */
    private void setDisplayMode(int mode) {
        mainPanel.updateMenuFlags(mode);
    }

    /**
     * Only FULL mode counts as finished.
     */
    @Override
    public final boolean isFinished() {
        if (menuState == ScreenMode.FULL) {
            return true;
        }
        return false;
    }

    /**
     * Resize the frame to fit the current theme
     */
    final void reapplyTheme() {
        resizeToTheme(theme);
    }

    /**
     * Decorated frames are handed to sizeToTheme. For undecorated frames the loop adds the layout
     * container size, content pane and root pane insets, any Synthetica title pane and the menu
     * bar to the board background size. While the total exceeds the usable screen, both axes get
     * the same scale and the loop repeats. For example a 1000 wide board with 40 of extra width
     * fits a 1280 wide screen at 1040.
     */
    private void resizeToTheme(BoardTheme theme) {
        if (!super.isUndecorated()) {
            sizeToTheme(theme);
            return;
        }
        if (resizing) {
            return;
        }
        resizing = true;
        Dimension minimumBoardSize = theme.getBackgroundSize();
        Rectangle boundary = ScreenUtils.getUsableScreenBounds();
        Dimension windowBoundary = new Dimension(boundary.width, boundary.height);
        Dimension sizeForTheme = new Dimension();
        for (;;) {
            Dimension boardSizeDimension = layout.containerSize;
            Insets innerInsets = getRootPane().getContentPane().getInsets();
            Insets outerInsets = getRootPane().getInsets();

            int additionalWidth = innerInsets.left + innerInsets.right
                                  + boardSizeDimension.width
                                  + outerInsets.left + outerInsets.right;
            int additionalHeight =
                    innerInsets.top + innerInsets.bottom
                    + boardSizeDimension.height
                    + outerInsets.top + outerInsets.bottom;
            RootPaneUI ui = getRootPane().getUI();
            if (ui instanceof SyntheticaRootPaneUI) {
                JComponent titlePane = ((SyntheticaRootPaneUI) ui).getTitlePane();
                additionalHeight += titlePane.getHeight();
                MainFrame.log.debug("synth additioonal height: " + titlePane.getHeight());
            }
            // The menu bar sits inside the root pane, so its height is added to the needed height.
            additionalHeight += getRootPane().getJMenuBar().getHeight();

            sizeForTheme.height = minimumBoardSize.height + additionalHeight;
            sizeForTheme.width = minimumBoardSize.width + additionalWidth;
            log.warn("ZZZ newSize:" + sizeForTheme);

            // The scale is the width left for the board (screen width minus the extra width)
            // divided by theme.getWidth2(); the same value goes to both axes so the board keeps
            // its proportions.
            if (sizeForTheme.width > windowBoundary.width) {
                int dw = windowBoundary.width - additionalWidth;
                double x = dw / theme.getWidth2();
                theme.setScaleX(x);
                theme.setScaleY(x);
                minimumBoardSize = theme.getBackgroundSize();
            } else if (sizeForTheme.height > windowBoundary.height) {
                int dh = windowBoundary.height - additionalHeight;
                double x = dh / theme.getHeight2();
                theme.setScaleY(x);
                theme.setScaleX(x);
                minimumBoardSize = theme.getBackgroundSize();
            } else {
                break;
            }
        }
        // The computed size becomes the preferred size so that pack produces it.
        setPreferredSize(sizeForTheme);
        pack();

        Dimension dp = getSize();

        log.warn(String.format("ZZZ after pack Size:%s  scale x:%5.3f y:%5.3f",
                               dp.toString(),
                               Double.valueOf(theme.getScaleX()),
                               Double.valueOf(theme.getScaleY())));
        resizing = false;
    }

    /**
     * The extra width and height are computed once before the loop, since the layout size and
     * frame insets do not depend on the scale; the loop then scales the theme the same way as
     * resizeToTheme until the frame fits the screen.
     */
    private void sizeToTheme(BoardTheme theme) {
        if (resizing) {
            return;
        }
        resizing = true;
        Insets insets = getInsets();
        Dimension minimumBoardSize = theme.getBackgroundSize();
        Rectangle boundary = ScreenUtils.getUsableScreenBounds();
        Dimension windowBoundary = new Dimension(boundary.width, boundary.height);
        Dimension sizeForTheme = new Dimension();
        int additionalWidth = layout.containerSize.width + insets.left + insets.right;
        int additionalHeight = layout.containerSize.height + insets.top + insets.bottom;
        for (;;) {

            sizeForTheme.width = minimumBoardSize.width + additionalWidth;
            sizeForTheme.height = minimumBoardSize.height + additionalHeight;
            if (sizeForTheme.width > windowBoundary.width) {
                /* window is to large correct width */
                int dw = windowBoundary.width - additionalWidth;
                double x = dw / theme.getWidth2();
                theme.setScaleX(x);
                theme.setScaleY(x);
                minimumBoardSize = theme.getBackgroundSize();
            } else if (sizeForTheme.height > windowBoundary.height) {
                int dh = windowBoundary.height - additionalHeight;
                double x = dh / theme.getHeight2();
                theme.setScaleY(x);
                theme.setScaleX(x);
                minimumBoardSize = theme.getBackgroundSize();
            } else {
                break;
            }
        }
        // super.setSize is used so the setSize override in this class, which would call
        // reapplyTheme again, is not reached.
        super.setSize(sizeForTheme.width, sizeForTheme.height);
        resizing = false;
        MainFrame.log.warn("sizeForTheme.width:" + sizeForTheme.width
                           + "  sizeForTheme.height:" + sizeForTheme.height);
    }

    @Override
    public final void setSize(int w, int h) {
        if (theme != null) {
            reapplyTheme();
        } else {
            super.setSize(w, h);
        }
    }

    /**
     * Called for a theme change at runtime, so the frame is resized to the new theme.
     */
    final void changeTheme(String theme) {
        loadTheme(theme, true);
    }

    /**
     * On failure the error is logged and the method returns before any setting is saved, so
     * displayMode and the stored theme name stay as they were. On success the color options are
     * disabled until a color set is chosen again.
     */
    private void loadTheme(String name, boolean resize) {
        try {
            theme = Theme.loadTheme(name);
            GraphBoardFactory.setTheme(theme);
            BoardView pv = BoardView.getInstance();
            SwingUtil.refreshTree(pv.canvas);
            if (resize) {
                resizeToTheme(theme);
            }
            boardView.refresh();
        } catch (Exception ex) {
            log.error("Problem switching/creating Theme:" + name, ex);
            return;
        }
        ConfigStore.putInteger(
           "General", "displayMode", ThemeKind.THEME.value);
        ConfigStore.putString("Status", "Theme", name);
        optionsBuilder.setColorsEnabled(false);
        ScreenUtils.forceRelayout("selectTheme", this);
    }


    @Override
    public final void keyTyped(KeyEvent keyEvent) {
        log.info("keyTyped:" + keyEvent + "   char:" + keyEvent.getKeyChar());
        log.info("modifier:" + keyEvent.getModifiers()
                 + "  mtext:"
                 + KeyEvent.getKeyModifiersText(keyEvent.getModifiers())
                 + "  mod ext:"
                 + keyEvent.getModifiersEx()
                 + "  cons:" + keyEvent.isConsumed());
        log.info("metas:"
                 + (keyEvent.isAltDown()
                    || keyEvent.isAltGraphDown()
                    || keyEvent.isControlDown()
                    || keyEvent.isMetaDown()));
        // Keys typed with Alt, AltGr, Ctrl or Meta are ignored so they do not trigger the
        // single-letter commands.
        if (keyEvent.isAltDown() || keyEvent.isAltGraphDown() || keyEvent.isControlDown() || keyEvent.isMetaDown()) {
            return;
        }

        char key = keyEvent.getKeyChar();
        // Lowercasing makes E and e run the same command.
        char key_lc = Character.toLowerCase(key);

        switch (key_lc) {
          case ' ':
          case 'e':
          case 'f':
          case 'z':
          case 'b':
          case 'i':
          case 'n':
              mainPanel.handleKey(key_lc);
              break;
          // q asks for confirmation through confirmQuit, but only while the Exit action is
          // enabled.
          case 'q':
              if (exitAction.isEnabled()) {
                  confirmQuit();
              }
              break;
          case 't':
              if (optionsBuilder.chooseTheme.isEnabled()) {
                  chooseTheme();
              }
              break;
          case 'k': {
              boardView.refresh();
              break;
          }
          default: {
              return;
          }
        }
    }


    /**
     * Enter and F1 are matched by key code here; F1 produces no keyTyped event.
     */
    @Override
    public final void keyPressed(KeyEvent keyEvent) {
        log.info("keyPressed:" + keyEvent);
        switch (keyEvent.getKeyCode()) {
          case KeyEvent.VK_ENTER: {
              boardView.executeCommand(1);
              break;
          }
          case KeyEvent.VK_F1: {
              toolsMenuBuilder.showReadme();
              break;
          }
        }
    }


    @Override
    public final void keyReleased(KeyEvent keyEvent) {
    }

    /**
     * The localized DT_quitZennenix text becomes the dialog title; the message is the QuitDialog
     * default.
     */
    final void confirmQuit() {
        String msg = messages.getString("DT_quitZennenix");
        requestQuit(QUIT, null, msg);
    }

    /**
     * The OmitShadow setting is read before and after the dialog, so changing only the shadow
     * option reloads the same theme. For example choosing the current theme with the shadow option
     * unchanged does nothing. The finally block restores the default cursor even on the cancel
     * return.
     */
    final void chooseTheme() {
        try {
            prepare();
            boolean old_s = !ConfigStore.getBoolean("Theme", "OmitShadow");
            ThemeSelectDialog st = new ThemeSelectDialog(this);
            st.setVisible(true);
            String name = st.selectedTheme;
            if (name == null || name.length() == 0) {
                return;
            }
            boolean new_s = !ConfigStore.getBoolean("Theme", "OmitShadow");
            if (theme == null
                    || (!theme.getDisplayName().equals(name) || old_s != new_s)) {
                loadTheme(name, true);
                boardView.refresh();
            }
        } catch (Exception ex) {
            log.error("Selecttheme??", ex);
            return;
        } finally {
            complete();
        }
    }

    /**
     * Rebuilds the toolbar from four groups of actions and components. The orientation follows the
     * stored toolbar position, the dashboard visibility is applied from settings, and a relayout
     * is forced only when that visibility did not change.
     */
    public final void rebuildToolbar() {
        if (toolBar != null) {
            toolBar.removeAll();
            getContentPane().remove(toolBar);
        }
        Alignment tbPos = getToolbarPosition();
        int orientation = tbPos == Alignment.TOP
                          ? SwingConstants.HORIZONTAL
                          : SwingConstants.VERTICAL;
        AppPaths paths = AppPaths.getInstance();
        // Each entry must be an AbstractAction, a JCheckBoxMenuItem or a JComponent; any other
        // type makes the loop throw.
        Object[][] groups = {
           {newGameButton, mainPanel.openItem, mainPanel.savePosItem},
           {mainPanel.editPosItem, mainPanel.configPlayersItem, optionsBuilder.leftRight,
            mainPanel.undoItem, mainPanel.undoPartItem},
           {mainPanel.evalHintItem, mainPanel.doubleGameItem, mainPanel.concedeGameItem},
           {mainPanel.tutorIndicator, mainPanel.evalPosItem, mainPanel.bestMoveItem,
            optionsBuilder.showPipCountAction}
        };
        JToolBar bar = (JToolBar) AppPaths.createToolBar(orientation);
        for (int g = 0; g < 4; g++) {
            Object[] group = groups[g];
            for (int i = 0; i < group.length; i++) {
                if (group[i] instanceof AbstractAction) {
                    AbstractAction action = (AbstractAction) group[i];
                    bar.add(new ActionButton(action));
                } else if (group[i] instanceof JCheckBoxMenuItem) {
                    JCheckBoxMenuItem item = (JCheckBoxMenuItem) group[i];
                    // A check box menu item is wrapped in a ToggleAction so the toolbar button can
                    // act on the same item.
                    ToggleAction itemAction = new ToggleAction(item);
                    bar.add(new ActionButton(itemAction));
                } else {
                    if (!(group[i] instanceof JComponent)) {
                        throw new RuntimeException("Type not supported!");
                    }
                    JComponent component = (JComponent) group[i];
                    if (component instanceof DropDownButton) {
                        component.setBorder(paths.getButtonBorder());
                    }
                    bar.add(component);
                }
            }
            // separator between the groups
            if (g != 3) {
                bar.addSeparator();
            }
        }
        toolBar = bar;
        getContentPane().add(toolBar, PanelType.TOOLBAR);

        BoardLayout l = layout;
        Alignment pos = getToolbarPosition();
        l.orientation = pos;
        boolean visible = ConfigStore.getBoolean("General", "dashboardVisible");
        boolean oldVisibility = layout.dashboardVisible;

        dashboardToggle.selected = visible;
        dashboardToggle.setIcon(visible ? dashboardToggle.selectedIcon : dashboardToggle.deselectedIcon);
        layout.setDashboardVisible(visible);

        // When visibility changed, setDashboardVisible is left to trigger the layout; when it
        // stayed the same an explicit relayout is forced.
        if (visible == oldVisibility) {
            ScreenUtils.forceRelayout("relayout", this);
        }
    }

    /**
     * An unset position is chosen once from the screen aspect ratio and stored: 1920 by 1080 gives
     * 1.78, so index 1; 1280 by 1024 gives 1.25, so index 0. The stored number indexes
     * Alignment.values().
     */
    private static Alignment getToolbarPosition() {
        Integer pos = ConfigStore.getInteger("General", "posToolbar");
        if (pos == null) {
            Dimension p = ScreenUtils.getScreenSize2();
            double ratio = p.width / (double) p.height;
            pos = ratio >= 1.62 ? 1 : 0;
            ConfigStore.putInteger("General", "posToolbar", pos.intValue());
        }
        return Alignment.values()[pos.intValue()];
    }

    /**
     * Returns the selection state of optionsBuilder.leftRight.
     */
    public final boolean isDashboardSelected() {
        return optionsBuilder.leftRight.isSelected();
    }

    /**
     * CLIP values select the format in copyToClipboard; QUIT and ABANDON are the quitMode values
     * for requestQuit, so equal numbers in the two groups are never mixed.
     */
    final static int CLIP_BOARD = 1;
    final static int CLIP_AS_HTML = 2;
    final static int CLIP_SUMMARY_LINE = 3;
    final static int CLIP_GAMESPEC = 4;
    final static int QUIT = 1;
    final static int ABANDON = 2;

    /**
     * Stored inverted as text under audio/disable: passing TRUE writes false, and isAudioEnabled
     * negates it back.
     */
    static void setAudioEnabled(Boolean enabled) {
        ConfigStore.putString(
           "audio", "disable", "" + !enabled.booleanValue());
    }

    public static boolean isAudioEnabled() {
        return !ConfigStore.getBoolean("audio", "disable");
    }

    /**
     * The unchecked cast to T is erased, so the original Throwable is thrown without wrapping. At
     * the call site T is RuntimeException, so no throws clause is needed; the method never
     * returns, and the return type only lets callers write throw in front of it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
