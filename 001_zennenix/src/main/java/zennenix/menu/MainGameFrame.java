/*
 * Runs the game menu of the main window: it builds the menu items and rule checkboxes, keeps their
 * enabled and selected states in step with the screen mode, game-state events and board events,
 * and starts, resumes, freezes and ends games. The constructor loads player and rule settings from
 * ConfigStore into the shared gameInfo, syncs the checkboxes from it and only then attaches
 * listeners. A game is started through startGame. It copies the rules into gameInfo, creates a
 * BoardController and two agents for side -1 (green) and side 1 (red), initialises both and wakes
 * the controller loop. While the game runs, the controller and agents report back through
 * actionPerformed and onGameStatusChanged. gameContext is non-null only between a successful start
 * and the game's end, abandonment or freezing, and the money-play score carries over in greenScore
 * and redScore while scoreKept is true.
 */
package zennenix.menu;

import zennenix.Board;
import zennenix.ConfigStore;
import zennenix.Match;
import zennenix.MatchAccessor;
import zennenix.Position;
import zennenix.dailygammon.DGUtil;
import zennenix.gboard.BoardUpdateEvent;
import zennenix.gboard.BoardUpdateListener;
import zennenix.gboard.BoardView;
import zennenix.hecke.BundleAction;
import zennenix.hecke.BundleMenuEntry;
import zennenix.hecke.FlagMenuItem;
import zennenix.hecke.UpgradeDialogOwner;
import zennenix.jf.ActionDispatcher;
import zennenix.play.ActiveDialog;
import zennenix.play.ActiveFrame;
import zennenix.play.Agent2;
import zennenix.play.AgentConstants;
import zennenix.play.BoardController;
import zennenix.play.BotPlayer;
import zennenix.play.ConcedeDialog;
import zennenix.play.DiceMan;
import zennenix.play.GameStateEvent;
import zennenix.play.GameStateListener;
import zennenix.play.HumanPlayer;
import zennenix.play.MatchSaveDialog;
import zennenix.play.NewMatchDialog;
import zennenix.play.PlayerType;
import zennenix.play.RemotePlayer;
import zennenix.play.RollDistributionDialog;
import zennenix.play.SkillLevel;
import zennenix.play.tutor.TutorConfig;

import fbut.awt.MessageDialog;
import fbut.awt.ScreenUtils;
import fbut.swing.IndicatorButton;
import fbut.swing.SignalColor;
import fbut.text.NumberFormatter;
import fbut.util.FrameDialog;
import fbut.util.PersistentPath;
import fbut.util.SaveFileDialog;

import java.awt.Dimension;
import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MainGameFrame extends MenuBase 
	implements BoardUpdateListener, GameStateListener, ActionListener
{
	static Logger log = LoggerFactory.getLogger("GameStuff");
	
	private static ResourceBundle resources = ResourceBundle.getBundle("zennenix.play.Res");
	/**
	 * Remembers the last directory used for .pos files; each file dialog starts there and stores
	 * the chosen directory back.
	 */
	PersistentPath posFileDir = new PersistentPath("JFPos");
	/**
	 * Remembers the last directory for .sma match files, shared by continueMatch and freezeMatch.
	 */
	PersistentPath matchFileDir = new PersistentPath("BgbmainSM");
	
	private JMenu gameMenu;

	private JMenu gameConfigMenu;
				
	/**
	 * Controller of the running game; startGame sets it only after both agents initialise, and it
	 * is set back to null when the game ends, is abandoned or frozen, or the start is cancelled.
	 * Several methods here use it without a null check.
	 */
	BoardController gameContext;
	
	/**
	 * Rules and both players' settings; side -1 (green) is stored in agents[0] and side 1 (red) in
	 * agents[1]. This frame listens to its action events in actionPerformed.
	 */
	AgentConstants gameInfo;

	/**
	 * Money-play running score, restored from ConfigStore at start when keepMoneyScore is set and
	 * copied into each new controller while scoreKept is true.
	 */
	int greenScore;

	int redScore;
	
	/**
	 * Set true when a quick money game starts (startGame with always false) and cleared by
	 * resetGameState; at the end of a game it decides whether the score is shown or reset.
	 */
	private boolean scoreKept;

	/**
	 * Player types snapshotted by resetGameState; a quick new game with different types resets the
	 * score, so it is not carried over between different players.
	 */
	private PlayerType prevGreenPlayer;

	private PlayerType prevRedPlayer;

	IndicatorButton tutorIndicator;

	/**
	 * Re-entry guard for the exclusive game-variant checkboxes in itemStateChanged.
	 */
	private boolean busy;

	/**
	 * updateMenuEnabled sets this true only when the start and load items are enabled, that is
	 * outside GAME mode; actionPerformed treats false together with a live controller as a running
	 * game.
	 */
	boolean matchInProgress = true; // its assumed that there is no game before actually started.
		
	/**
	 * Computed per game in startGame from the player kinds; the reroll item is enabled only when
	 * this holds and a flag 0x10 event says yes.
	 */
	private boolean rerollPossible;

	/**
	 * Set from the last general game-state event: true only when bit 2 was present with value
	 * true.
	 */
	boolean doubleOffered;

	/**
	 * From game-state events carrying bit 4; combined with cubeEnabled in updateDoubleEnabled.
	 */
	private boolean doublePossible;

	/**
	 * From board update events; combined with doublePossible in updateDoubleEnabled.
	 */
	private boolean cubeEnabled;

	BoardView boardView;
	
	/**
	 * Last position chosen through openPosition; a cancelled dialog leaves it as it was.
	 */
	Position loadedPosition;

	BundleAction newGameItem = new ToggleOffAction(this, MainGameFrame.messages, "MI_newGame", new MenuShortcut( KeyEvent.VK_N) );

	BundleAction newMatchItem = new ToggleOnAction(this, MainGameFrame.messages, "MI_newMatch");
	
	private FlagMenuItem useCubeItem = new FlagMenuItem(MainGameFrame.messages, "MI_useCube");

	private FlagMenuItem manualDiceItem = new FlagMenuItem(MainGameFrame.messages, "MI_manualDice");

	private FlagMenuItem beaverItem = new FlagMenuItem(MainGameFrame.messages, "MI_beaver");

	private FlagMenuItem crawfordItem = new FlagMenuItem(MainGameFrame.messages, "MI_crawford");

	FlagMenuItem jacobyItem = new FlagMenuItem(MainGameFrame.messages, "MI_jacoby");

	private FlagMenuItem nackGammonItem = new FlagMenuItem(MainGameFrame.messages, "MI_nackGammon");

	private FlagMenuItem snakePlainItem = new FlagMenuItem(MainGameFrame.messages, "MI_snakePlain");

	private FlagMenuItem snakeBgItem = new FlagMenuItem(MainGameFrame.messages, "MI_snakeBG");

	private FlagMenuItem longGammonItem = new FlagMenuItem(MainGameFrame.messages, "MI_longGammon");

	private FlagMenuItem egyptianItem = new FlagMenuItem( MainGameFrame.messages, "MI_egyptian" );

	BundleAction savePosItem = new OpenBoardAction( this, MainGameFrame.messages, "MI_savePos" );

	private UpgradeDialogOwner ratingPanel;

	BundleAction openItem = new ResetAction3( this, MainGameFrame.messages, "MI_open" );
		
	BundleAction contMatchItem = new ClearAction2(this, MainGameFrame.messages, "MI_contMatch");
		
	BundleAction undoItem = new EditAction(this, MainGameFrame.messages, "MI_undo", new MenuShortcut(KeyEvent.VK_Z) );
	
	BundleAction undoPartItem = new NewMatchAction(this, MainGameFrame.messages, "MI_undoPart", new MenuShortcut(KeyEvent.VK_BACK_SPACE) );
			
	BundleMenuEntry rerollItem = new RerollAction(this, MainGameFrame.messages, "MI_reRoll");
	
	RollDiceAction evalHintItem = new RollDiceAction(this, newGameItem);
	
	BundleMenuEntry editPosItem = new SavePositionAction(this, MainGameFrame.messages, "MI_editCurPos", new MenuShortcut(KeyEvent.VK_E, true) );
	
	BundleMenuEntry evalPosItem = new ApplyToSourceAction(this, MainGameFrame.messages, "MI_evalPos", new MenuShortcut(KeyEvent.VK_E));
	
	BundleMenuEntry bestMoveItem = new SourceFlagAction(this, MainGameFrame.messages, "MI_bestMove", new MenuShortcut(KeyEvent.VK_B) );
	
	BundleMenuEntry distOfRollsItem = new ResetAction(this, MainGameFrame.messages, "MI_distOfRolls");
	
	private BundleMenuEntry quitGameItem = new QuitGameAction(this, MainGameFrame.messages, "MI_quitGame", new MenuShortcut(KeyEvent.VK_G));	
	
	BundleMenuEntry doubleGameItem = new PostEventAction(this, MainGameFrame.messages, "MI_doubleGame", new MenuShortcut(KeyEvent.VK_D));

	BundleMenuEntry undoMoveItem = new ShutdownAction(this, MainGameFrame.messages, "MI_undoMove", new MenuShortcut(KeyEvent.VK_Z));
	
	BundleAction seedItem = new DiceDialogAction(this, MainGameFrame.messages, "MI_seed");
	
	BundleAction configPlayersItem = new PlayDialogAction(this, MainGameFrame.messages, "MI_configPl");

	private BundleAction configAutoItem = new AutomationSettingsAction(this, MainGameFrame.messages, "MI_configAuto");

	private BundleMenuEntry freezeMatchItem = new AdvanceAction(this, MainGameFrame.messages, "MI_freezeMatch");

	private BundleMenuEntry exportContItem = new ClearAction(this, MainGameFrame.messages, "MI_exportCont");
	
	private BundleMenuEntry finishGameItem = new ActivateAction(this, MainGameFrame.messages, "MI_finishGame", new MenuShortcut(KeyEvent.VK_F));
			
	BundleMenuEntry concedeGameItem = new ToggleAction(this, MainGameFrame.messages, "MI_concedeGame", new MenuShortcut(KeyEvent.VK_G,true) );
		
	private BundleAction insCommentItem = new RefreshAction(this, MainGameFrame.messages, "MI_insComment", new MenuShortcut(KeyEvent.VK_I));

	///////////////////////////////////////////////////////////////////////////////////////

	final void updateMenuEnabled(boolean moneyPlayMatch)
	{
		// Splits the items into two groups: those that start or load a game (matchEnabled) and
		// those that act on a running game (gameEnabled). With the argument true, GAME mode
		// enables the second group and any other mode enables the first; with false both groups
		// are disabled.
		boolean gameEnabled = false;;
		
		boolean matchEnabled = false;
		
		if ( moneyPlayMatch )
		{

			if ( frame.menuState == ScreenMode.GAME )
			{
				gameEnabled = true;
			}
			else
			{
				matchEnabled = true;
			}
		}

		openItem.setEnabled(matchEnabled);
		newGameItem.setEnabled(matchEnabled);
		
		frame.helpMenuBuilder.duellerItem.setEnabled(matchEnabled);
		newMatchItem.setEnabled(matchEnabled);
				
		nackGammonItem.setEnabled(matchEnabled);
		snakePlainItem.setEnabled(matchEnabled);
		snakeBgItem.setEnabled(matchEnabled);
		longGammonItem.setEnabled(matchEnabled);
		egyptianItem.setEnabled(matchEnabled);
		
		contMatchItem.setEnabled( matchEnabled );
		
		quitGameItem.setEnabled(gameEnabled); 
		
		freezeMatchItem.setEnabled(gameEnabled);
		exportContItem.setEnabled( gameEnabled );		
		concedeGameItem.setEnabled(gameEnabled);
		finishGameItem.setEnabled( gameEnabled );
		insCommentItem.setEnabled( gameEnabled );
		doubleGameItem.setEnabled( gameEnabled );		
		savePosItem.setEnabled(gameEnabled);
		
		// Kept for actionPerformed: true means a new game could be started, so no game is treated
		// as running.
		matchInProgress = matchEnabled;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		// Handles two sources: the running controller reporting its end, and gameInfo reporting a
		// changed setting.
		Object src = e.getSource();
		String cm = e.getActionCommand();

		// The controller reports end of game with an empty command; "replay" asks to replay the
		// finished match.
		if (src == gameContext)
		{
			// Scores are copied back first, so a kept money score continues into the next quick
			// game.
			greenScore = gameContext.getGreenScore();
			redScore = gameContext.getRedScore();

			if (cm.equals(""))
			{
				if (scoreKept)
				{
					// Match length 0 shows the kept score as money play.
					BoardView.getInstance().setScore(greenScore, redScore, 0);
				}
				else
				{
					resetGameState();
				}
				frame.applyMenuState(ScreenMode.FULL);
			}
			else
			{
				// A non-empty command from the controller hands its match to the replay
				// controller.
				frame.matchController.startReplay(gameContext.match, false);
			}
			// The controller is released in both cases; the next startGame creates a new one.
			gameContext = null;
		}
		else if (src == gameInfo)
		{
			// tell the agents about changed metrics...
			if ( !matchInProgress && gameContext != null )
			{
				// change setup of running game
				Agent2 agent;
				// While a game runs, changed settings go straight to both agents and the menu
				// checkboxes are left alone.
				agent = gameContext.getGreenAgent();
				if ( agent != null )
				{
					agent.adjustToGameInfo( gameInfo );
				}
				else
				{
					log.error( "green agent == null???" );
				}

				agent = gameContext.getRedAgent();
				if ( agent != null )
				{
					agent.adjustToGameInfo( gameInfo );
				}
				else
				{
					log.error( "red agent == null???" );
				}
			}
			else
			{
				// With no game running, the option items are refreshed; only the cube and Jacoby
				// checkboxes are re-synced, and only for their own command names.
				refreshGameOptions();
				if ("UseCube".equals( cm ) )
				{
					useCubeItem.setSelected( gameInfo.useCube );
				}
				if ("UseJacoby".equals( cm ) )
				{
					jacobyItem.setSelected( gameInfo.useJacoby );
				}
			}
		}		
	}

	///////////////////////////////////////////////////////////////////////////////////////

	final void updateMenuFlags(int i)
	{
		// Bit 2 gates position evaluation and hints, bit 1 gates best-move advice, and either bit
		// enables the roll distribution. Example: i = 1 enables best move and distribution but
		// leaves evaluation off; i = 3 enables all four; i = 0 disables them.
		evalPosItem.setEnabled( (i &2) != 0);
		evalHintItem.setEnabled( (i &2) != 0);
		bestMoveItem.setEnabled( (i &1) != 0);
		distOfRollsItem.setEnabled( (i&3) != 0 );
		// The tutor indicator follows the best-move item.
		tutorIndicator.setEnabled( bestMoveItem.isEnabled() );
	}
	
	///////////////////////////////////////////////////////////////////////////////////////	
		
	MainGameFrame( MainFrame f )
	{
		super( f );

		// Two message panels: ratingPanel is handed to each new controller in startGame, and the
		// other serves the evaluation and best-move items and DGUtil.
		ratingPanel = new UpgradeDialogOwner(f, messages.getString("DT_VM2") );
		
		UpgradeDialogOwner visualMessagePanel = new UpgradeDialogOwner(f, messages.getString("DT_VM1") );
		
		evalPosItem.visualMessage = visualMessagePanel;
		bestMoveItem.visualMessage = visualMessagePanel;
		DGUtil.setVisualMessage2( visualMessagePanel );
		
		tutorIndicator = new IndicatorButton(SignalColor.GRAY);
		tutorIndicator.setToolTipText( resources.getString("TutorRating_tip") );
		tutorIndicator.addActionListener( bestMoveItem );
		// Its enabled state comes from the tutor configuration; onGameStatusChanged sets its
		// status on flag 0x20 events.
		updateTutorIndicator();
		
		gameInfo = new AgentConstants();
	
		AgentConstants info = gameInfo;
		
		String type;
			
	// Settings load in nested steps: red's settings need a non-empty stored red type, green's
	// settings and all rule flags also need a non-empty green type; if a step fails, gameInfo
	// keeps what the new AgentConstants holds.
	if ( ( type = ConfigStore.getString( "GameInfo", "red.type" ) ) != null && !type.equals( "" ) )
		{
			// Side 1 maps to agents[1] (red); the block below uses side -1 with agents[0] for
			// green.
			info.setAgentType(1, type);
			info.agents[1].name = ConfigStore.getString( "GameInfo", "red.name" );
			info.agents[1].path = ConfigStore.getString("GameInfo", "red.path");
			info.agents[1].searchWidth = AgentConstants.parseSearchWidth(ConfigStore.getString("GameInfo", "red.searchWidth"));
			info.agents[1].searchDepth = AgentConstants.parseSearchDepth(ConfigStore.getString("GameInfo", "red.searchDepth"));
			String level = ConfigStore.getString("GameInfo", "red.level");
	    	// A missing level falls back to EXPERT; a stored level is parsed as an index into
	    	// SkillLevel.
	    	info.agents[1].level = level == null ? SkillLevel.EXPERT : SkillLevel.fromIndex( NumberFormatter.parseInt( level ) ); 
	    	
	    try
			{
				// Any exception while resolving the stored cube policy name falls back to policy
				// 1.
				info.agents[1].cubePolicy = AgentConstants.cubePolicyFromName(ConfigStore.getString("GameInfo", "red.cubePolicy"));
			}
			catch ( Exception e )
			{
				info.agents[1].cubePolicy = 1;
			}

			info.agents[1].normalize();
		
			if ( ( type = ConfigStore.getString( "GameInfo", "green.type" ) ) != null && !type.equals( "" ) )
			{
				info.setAgentType(-1, type);
				info.agents[0].name = ConfigStore.getString( "GameInfo", "green.name" );
				info.agents[0].path = ConfigStore.getString("GameInfo", "green.path");
				info.agents[0].searchWidth = AgentConstants.parseSearchWidth(ConfigStore.getString("GameInfo", "green.searchWidth"));
				info.agents[0].searchDepth = AgentConstants.parseSearchDepth(ConfigStore.getString("GameInfo", "green.searchDepth"));
				String greenLevel = ConfigStore.getString("GameInfo", "green.level");
				info.agents[0].level = greenLevel == null ? SkillLevel.EXPERT : SkillLevel.fromIndex( NumberFormatter.parseInt( greenLevel ) ); 	    	    
		    
				try
				{
					info.agents[0].cubePolicy = AgentConstants.cubePolicyFromName(ConfigStore.getString("GameInfo", "green.cubePolicy"));
				}
				catch ( Exception e )
				{
					info.agents[0].cubePolicy = 1;
				}

				info.agents[0].normalize();
				
				info.useCube = ConfigStore.getBoolean( "GameInfo", "UseCube" );
				info.useJacoby = ConfigStore.getBoolean( "GameInfo", "UseJacoby" );
				info.useCrawford = ConfigStore.getBoolean( "GameInfo", "UseCrawford" );
				info.useBeaver = ConfigStore.getBoolean( "GameInfo", "UseBeaver" );
				info.useManualDice =  ConfigStore.getBoolean("GameInfo", "UseManualDice");
				// Match length 0 is treated elsewhere in this file as money play.
				info.matchLength = NumberFormatter.parseInt(ConfigStore.getString("GameInfo", "MatchLength"));
				info.visible = ConfigStore.getBoolean("GameInfo", "IsVisible");
				
				String m = ConfigStore.getString("GameInfo", "gameMode");
				// gameMode is 0 when unset; 1 to 4 correspond to the nackgammon, snake, snake
				// backgammon and long gammon items selected below.
				info.gameMode = m != null ? NumberFormatter.parseInt(m) : 0;

				info.egyptian = ConfigStore.getBoolean( "GameInfo", "egyptian" );
				
				// This frame is added as a listener only further down, so it is not among
				// gameInfo's listeners when this fires.
				info.fireAction("Refresh");				
			}
		}

		// The board shows the loaded names even if no settings were stored.
		BoardView.getInstance().setPlayerNames( gameInfo.getPlayerName(-1), gameInfo.getPlayerName(1) );
	
		gameInfo.addActionListener(this);
		
		// Zeroes the score and snapshots the player types just loaded, so the first quick game
		// compares against them.
		resetGameState();
		
		// The saved score overrides the zeroes, but scoreKept stays false. The score survives only
		// if the first game is a quick one with the same player types, because startGame then sets
		// scoreKept without resetting. Example: saved 3 to 2, quick game with unchanged types
		// starts at 3 to 2; the new-match dialog resets it to 0 to 0.
		if ( ConfigStore.getBoolean( "General", "keepMoneyScore" ) )
		{
			Integer val = ConfigStore.getInteger( "General", "msScoreGreen" );
			greenScore = val != null ? val.intValue() : 0;
			
			val = ConfigStore.getInteger( "General", "msScoreRed" );
			redScore = val != null ? val.intValue() : 0;
		}
		
		// Checkboxes are synced from gameInfo before listeners are attached, so these setSelected
		// calls do not reach itemStateChanged.
		manualDiceItem.setSelected( gameInfo.isManualDice() );
		useCubeItem.setSelected( gameInfo.useCube );
		beaverItem.setSelected( gameInfo.useBeaver );
		crawfordItem.setSelected( gameInfo.useCrawford );
		jacobyItem.setSelected( gameInfo.useJacoby );
		nackGammonItem.setSelected( gameInfo.gameMode == 1 );
		snakePlainItem.setSelected( gameInfo.gameMode == 2 );
		snakeBgItem.setSelected( gameInfo.gameMode == 3 );
		longGammonItem.setSelected( gameInfo.gameMode == 4 );
		egyptianItem.setSelected( gameInfo.egyptian );
		// Position's Egyptian setting is static and is kept in step with the checkbox here and in
		// itemStateChanged.
		Position.playEgyptian( egyptianItem.isSelected() );
		        
 		// Saving a position stays off until updateMenuEnabled enables it in GAME mode.
 		savePosItem.setEnabled(false);
		
		manualDiceItem.addItemListener( this );
		beaverItem.addItemListener( this );
		crawfordItem.addItemListener( this );
		jacobyItem.addItemListener( this );
		nackGammonItem.addItemListener( this );
		longGammonItem.addItemListener( this );
		snakePlainItem.addItemListener( this );
		snakeBgItem.addItemListener( this );
		egyptianItem.addItemListener(this);
		useCubeItem.addItemListener( this );

		boardView = BoardView.create( f );
		// Registering with the board view delivers its updates to boardUpdated, which tracks
		// whether the cube is enabled.
		boardView.listeners.addElement( this );
	}

	///////////////////////////////////////////////////////////////////////////////////////

	final JMenu buildGameMenu()
	{
		// Order: analysis items, in-game commands, setup dialogs, then the rule options as a
		// submenu.
		gameMenu = new JMenu(MainGameFrame.messages.getString("M_gameMenu").trim());
		gameMenu.add(evalPosItem);
		gameMenu.add(bestMoveItem);
		gameMenu.add(distOfRollsItem);
		gameMenu.addSeparator();

		gameMenu.add(quitGameItem);
		gameMenu.add(doubleGameItem);
		gameMenu.add(undoMoveItem);
		gameMenu.add(freezeMatchItem);
		gameMenu.add(exportContItem);
		gameMenu.add(concedeGameItem);
		gameMenu.add(finishGameItem);
		gameMenu.add( insCommentItem );
		
		// Undo starts disabled and is enabled by game-state events carrying flag 8.
		undoMoveItem.setEnabled(false);
		gameMenu.addSeparator();
		gameMenu.add(seedItem);
		gameMenu.add(configPlayersItem);
		gameMenu.add( configAutoItem );
		

		gameConfigMenu = new JMenu( MainGameFrame.messages.getString("M_gameConfig").trim() );

		gameConfigMenu.add( useCubeItem );
		gameConfigMenu.add( crawfordItem );
		gameConfigMenu.add( jacobyItem );
		gameConfigMenu.add( manualDiceItem );
		gameConfigMenu.add( nackGammonItem );
		gameConfigMenu.add( snakePlainItem );
		gameConfigMenu.add( snakeBgItem );
		gameConfigMenu.add(longGammonItem);
		gameConfigMenu.add(egyptianItem);
		
		gameMenu.add( gameConfigMenu );
		
		return gameMenu;
	}

	///////////////////////////////////////////////////////////////////////////////////////
	
	void startGame(boolean always, Position p, Match m)
	{
		// The previous menu state is kept so that a cancelled dialog or a failed agent start can
		// restore it.
		ScreenMode oldState = frame.menuState;
		
		// Switching to GAME first enables the in-game items; every early return below switches
		// back to oldState.
		frame.applyMenuState(ScreenMode.GAME);

		// A given position (from a .pos file or a frozen match) sets the names and, for a match,
		// Crawford state, length and score; for money play it takes the Jacoby flag and length 0.
		// Any kept money score is reset.
		if ( p != null )
		{
			// resume from a given position

			resetGameState();
			
			BoardView.getInstance().setEditMode(false);
			gameInfo.setPlayerName(-1, p.nameGreen);
			gameInfo.setPlayerName(1, p.nameRed);

			if ( p.isMatch() )
			{
				gameInfo.crawfordGame = p.crawford;
				gameInfo.setMatchLength(p.matchLength);
				gameInfo.setScore(-1, p.scoreGreen);
				gameInfo.setScore(1, p.scoreRed);
			}
			else
			{
				gameInfo.setJacoby(p.jacoby);
				gameInfo.setMatchLength(0);
			}

			// Quit and freeze labels follow whether the given position is a match.
			updateQuitLabels( p.isMatch() );
		}
		else
		{
			// a new game

			gameInfo.setUseCube(useCubeItem.isSelected());
			gameInfo.setBeaver(beaverItem.isSelected());
			gameInfo.setCrawford(crawfordItem.isSelected());
			gameInfo.setJacoby(jacobyItem.isSelected());						

			// Checkboxes map to a mode number with nackgammon taking precedence, then long gammon,
			// snake plain and snake backgammon; none selected gives 0.
			gameInfo.setGameMode(
					nackGammonItem.isSelected() ? 1
							: longGammonItem.isSelected() ? 4
								: snakePlainItem.isSelected() ? 2 
									: snakeBgItem.isSelected() ? 3 
											: 0);
			gameInfo.setEgyptian( egyptianItem.isSelected() );
			gameInfo.notifyChanged();

			// With always, the new-match dialog opens on a fresh score; cancelling it restores the
			// menu state and starts nothing.
			if ( always )
			{
				resetGameState();
				
				// manual Configuration of players
				NewMatchDialog pdia = new NewMatchDialog( frame, gameInfo );
				pdia.setVisible(true);
				if (!pdia.accepted)
				{
					// user has quit the dialog
					frame.applyMenuState(oldState);
					return;
				}
			}
			else
			{
				// A quick game is always money play; the score continues unless a player type
				// changed since the last reset.
				gameInfo.setMatchLength(0);
				if (prevGreenPlayer != gameInfo.getPlayerType(-1) || prevRedPlayer != gameInfo.getPlayerType(1))
				{
					resetGameState();
				}

				scoreKept = true;
			}
			
			// Here the labels follow the dialog choice, so a quick game gets the game wording.
			updateQuitLabels( always );
		}

		// Agents are created for side -1 (green) and side 1 (red) against the new controller.
		gameContext = new BoardController(this, frame, gameInfo);

		Agent2 greenPlayer = gameInfo.createAgent(-1, gameContext );
		Agent2 redPlayer = gameInfo.createAgent(1, gameContext);
						
		gameContext.messageHandler = ratingPanel;
		
		// The usage hint appears while the stored flag reads false and is then stored as true, so
		// it shows once.
		if (ConfigStore.getBoolean("General", "firstGame") == false)
		{
			String str = messages.getString("DT_GAME_USAGE_INFO");
			str += messages.getString("DT_GAME_USAGE_INFO2");
			new MessageDialog(frame, 1, str, 0);

			ConfigStore.putString("General", "firstGame", "true");
		}
	
		greenPlayer.addGameStateListener(this);
		redPlayer.addGameStateListener(this);

		Properties props = System.getProperties();
		// Publishes the frame number as a system property in the form number/0.
		props.put("Version", String.valueOf(frame.number) + "/" + 0);
		
		boolean rv = true;

		// Finishing a turn automatically needs at least one human side.
		finishGameItem.setEnabled( redPlayer instanceof HumanPlayer || greenPlayer instanceof HumanPlayer );

		// With a remote side, the dice are seeded from the clock, and seeding, freezing and
		// finishing are disabled.
		if (redPlayer instanceof RemotePlayer || greenPlayer instanceof RemotePlayer)
		{
			seedItem.setEnabled(false);
			DiceMan dm = DiceMan.get();
			dm.setSeed((int) (System.currentTimeMillis()));
			freezeMatchItem.setEnabled(false);
			finishGameItem.setEnabled( false );			
		}

		int nhuman = 0;
		int nbot = 0;
				
		if (redPlayer instanceof HumanPlayer)
		{
			++nhuman;		
		}		

		if (greenPlayer instanceof HumanPlayer)
		{
			++nhuman;			
		}

		if (redPlayer instanceof BotPlayer)
		{
			++nbot;
		}

		if (greenPlayer instanceof BotPlayer)
		{
			++nbot;
		}

		// Example: human against bot gives 1 and 1, so reroll is possible; human against remote
		// gives 1 and 0, and bot against bot gives 0 and 2, so both leave it false.
		rerollPossible = (nhuman == 2) || ((nhuman == 1) && (nbot == 1));
		
		// The item itself waits for a flag 0x10 event.
		rerollItem.setEnabled(false);

		// Each agent gets its controller and side before init is called.
		this.gameContext.greenAgent = greenPlayer;
		this.gameContext.redAgent = redPlayer;
		greenPlayer.setGameContext(this.gameContext);
		greenPlayer.setPlayer(-1);
		redPlayer.setGameContext(this.gameContext);
		redPlayer.setPlayer(1);
		
		// Red's init runs only if green's succeeds; failure of either cancels the start.
		if (greenPlayer.init() && redPlayer.init())
		{
			// everything seems ok...
			
			this.gameContext.prepare();
			this.gameContext.updatePlayerNames();
		}
		else
		{
			rv = false;
		}
		
		if ( !rv )
		{		
			log.debug("Game Cancelled!");
			
			// On a failed start the listeners are removed and the controller is dropped before the
			// menu state is restored.
			greenPlayer.removeGameStateListener(this);
			redPlayer.removeGameStateListener(this);
			gameContext = null;

			frame.applyMenuState( oldState );
			return;
		}
		
		
		if ( p != null )
		{
			// The controller starts from the given position; keepInitial is set only when a match
			// record comes with it, as when continuing a frozen match.
			gameContext.pendingPosition = p;
			gameContext.keepInitial = m != null;
		}

		if ( m != null )
		{
			gameContext.match = m;
		}


		// The kept money score is copied into the controller, and the board shows it after each
		// side is set while the controller's GUI is visible.
		if ( scoreKept )
		{
			gameContext.redScore = redScore;
			if (gameContext.guiVisible)
			{
				BoardView.getInstance().setScore(gameContext.greenScore, gameContext.redScore,
						gameContext.matchLength);
			}
			
			gameContext.greenScore = greenScore;
			if (gameContext.guiVisible)
			{
				BoardView.getInstance().setScore(gameContext.greenScore, gameContext.redScore,
						gameContext.matchLength);
			}
		}
				
		// INIT GAME
		gameContext.wakeLoop();	

		// Clipboard data follows the board of the new controller.
		frame.clipData.board = gameContext.getBoard();
	}

	///////////////////////////////////////////////////////////////////////////////////////

	private void resetGameState()
	{
		// Clears the money score and marks it as not kept; the player-type snapshot is taken only
		// when gameInfo exists.
		scoreKept = false;
		redScore = 0;
		greenScore = 0;
		if ( gameInfo != null ) {
			prevGreenPlayer = gameInfo.getPlayerType(-1);
			prevRedPlayer = gameInfo.getPlayerType(1);
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////

	private void updateQuitLabels( boolean moneyPlayMatch )
	{
		// true selects the match wording for the quit and freeze items, false the game wording.
		quitGameItem.putValue(Action.NAME, moneyPlayMatch ?
							messages.getString("MI_quitMatch") : messages.getString("MI_quitGame"));

		freezeMatchItem.putValue(Action.NAME, moneyPlayMatch ?
				messages.getString("MI_freezeMatch") : messages.getString("MI_freezeGame"));		
	}

	///////////////////////////////////////////////////////////////////////////////////////
	
	void loadMatchFile(String fileName)
	{
		ObjectInputStream in;
		try
		{
			FileInputStream stream = new FileInputStream(fileName);
			in = new ObjectInputStream(new BufferedInputStream(stream));
			// The filter admits only classes under the zennenix, fbut and java packages; "!*"
			// rejects everything else before it is instantiated, so a crafted .sma file cannot
			// pull in arbitrary serializable classes.
			in.setObjectInputFilter(
					ObjectInputFilter.Config.createFilter("zennenix.**;fbut.**;java.**;!*"));

			// Objects are read in the order freezeMatch writes them: settings, position, match.
			AgentConstants ai = (AgentConstants) in.readObject();
			Position p = (Position) in.readObject();
			Match m = (Match) in.readObject();

			in.close();

			// set agent info
			gameInfo.copyFrom(ai);
			
			// The loaded settings are copied into the shared gameInfo before startGame, so the
			// position resumes with the saved players and rules.
			startGame(false, p, m);
		}
		catch (Exception e)
		{
			// Any exception here, from reading, from a rejected or wrongly typed object, or from
			// startGame, is shown in an error dialog.
			new MessageDialog(frame, 3, 
					messages.getString("DT_LOAD_ERR") + e);
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////////////	
	
	final void updateTutorIndicator()
	{
		// Enabled only while the tutor rating is switched on in TutorConfig.
		tutorIndicator.setEnabled( TutorConfig.getInstance().showTutorRating );
	}

	private void disableEgyptian()
	{
		// Egyptian play is switched off in the menu and in gameInfo; itemStateChanged calls this
		// for long gammon and both snake variants.
		egyptianItem.setEnabled( false );
		egyptianItem.setSelected( false );
		gameInfo.setEgyptian(false);
		
	}
	
	///////////////////////////////////////////////////////////////////////////////////////
	
	final void handleKey( char key )
	{
		// Each key acts only when its menu item is enabled, so key presses follow the same state
		// as the menu; any other key is logged.
		switch( key )
		{
		case 'f':
			// finish game
			if ( finishGameItem.isEnabled() )
			{
				finishHumanTurn();
			}
			break;
			
		case 'e':
			// Evaluation also needs the item to report itself usable.
			if ( evalPosItem.isEnabled() && evalPosItem.isUsable() )
			{
				frame.evaluatePosition(null, false);
			}
			break;

		case 'b':
			if ( bestMoveItem.isEnabled() && bestMoveItem.isUsable() )
			{
				showDiceDialog(null, false );
			}
			break;
			
		// Space and z both undo through the running controller.
		case ' ':
		case 'z':
			// undo move
			if ( undoItem.isEnabled() )
			{
				gameContext.undo();
			}
			break;
			
		case 'i':
			// comment
			if ( insCommentItem.isEnabled() )
				showCommentDialog();
			break;
		case 'n':
			// new game
			if ( newGameItem.isEnabled() )
				startGame( false, null, null );
			break;
		default:
			log.warn("unhandled character:"+key);
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////
	
	final void refreshGameOptions()
	{
		// Cube, beaver and Jacoby options stay open; the board shows the cube only when gameInfo
		// uses it.
		useCubeItem.setEnabled( true );
		beaverItem.setEnabled( true );
		jacobyItem.setEnabled( true );
		BoardView.getInstance().setCubeVisible( gameInfo.useCube );

		// Manual dice stay available only when both sides support them; otherwise the option is
		// also unchecked.
		if (gameInfo.supportsManualDice( -1) && gameInfo.supportsManualDice(1))
		{
			manualDiceItem.setEnabled( true );
		}
		else
		{
			manualDiceItem.setEnabled( false );
			manualDiceItem.setSelected( false );
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////
	
	final void showCommentDialog()
	{
		JOptionPane op = new JOptionPane();
		op.setMessageType(JOptionPane.PLAIN_MESSAGE);
		op.setOptionType(JOptionPane.OK_CANCEL_OPTION);
		
		int index = gameContext.getActMoveIndex();
		// A negative move index is clamped to 0, so the comment attaches to the first entry of the
		// game.
		if( index < 0 ) index = 0;

		String str = gameContext.currentGame.getCommentAt(index);
		JTextArea ta = new JTextArea ( str, 8, 40);
		ta.setLineWrap( true );
		ta.setWrapStyleWord( true );
		JScrollPane scrollPane = new JScrollPane( ta );
		op.setMessage( scrollPane );
		scrollPane.setSize(new Dimension(400,200));
		JDialog d = op.createDialog(frame, messages.getString("DT_ENTER_COMMENT") );
		ScreenUtils.centerWindow(d, frame);
		d.setVisible(true);	

		// The value is null when the dialog closes without a button; 0 is the OK option.
		Integer i = (Integer)op.getValue();
		if( i != null && i.intValue() == 0 )
		{
			str = ta.getText();
			// The index is read again after the dialog, so the comment lands on the move current
			// when OK is pressed.
			index = gameContext.getActMoveIndex();
			if( index < 0 ) index = 0;
	
			gameContext.currentGame.setCommentAt(str, index);
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////////////
	
	final void showDiceDialog(MatchAccessor adviceTarget, boolean canApplyChanges)
	{
		// get currently displayed board...

		Position p = frame.getCurrentPosition();

		// Position search: first what the frame currently displays, then in GAME mode the
		// controller's position or a snapshot built from the controller, and in FULL mode a file
		// chosen through openPosition, which takes over the request.
		boolean oughtToUpdate = false;

		if ( p == null )
		{
			if ( frame.menuState == ScreenMode.GAME )
			{
				// there is a game running...
				p = gameContext.position;

				if (p == null)
				{
					p = new Position(gameContext);
				}

				// Live updates are requested only when the controller state is 1.
				oughtToUpdate = gameContext.state == 1;
			}
			else if ( frame.menuState == ScreenMode.FULL )
			{
				openPosition(adviceTarget, canApplyChanges);
				return;
			}
		}

		// Analysis needs dice on the position; a missing position or one without dice is only
		// logged.
		if (p != null && p.hasDiceSet())
		{
			ActiveFrame activeFrame = ActiveFrame.show( frame, p, oughtToUpdate, adviceTarget, canApplyChanges );
			activeFrame.setVisible(true);
		}
		else
		{
			log.error("either p == null or the dice are invalid");
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////	
	
	final void openPosition(MatchAccessor adviceTarget, boolean canApplyChanges)
	{
		Position p = promptLoadPosition();
		if ( p == null )
		{
			return;
		}
		loadedPosition = p;

		// Opens modally and copies the board view's board into the clipboard data.
		showPositionWindow(p, true , adviceTarget, true, canApplyChanges );		
	}

	///////////////////////////////////////////////////////////////////////////////////////	
	
	final Position promptLoadPosition()
	{
		// Returns null only when the dialog is cancelled; otherwise the chosen directory is
		// remembered for the next prompt.
		FrameDialog fd = new FrameDialog(frame, messages.getString("DT_loadPosition"), "*.pos", posFileDir.toString() );
		fd.show( true );
		
		String file = fd.path;
		if ( file == null )
			return null;
		
		posFileDir.setValue( fd.getDirectory() );
		
		Position p = new Position();
		ActionDispatcher.loadPosition(file, p, true);
		return p;
	}	
	
	///////////////////////////////////////////////////////////////////////////////////////

	final void abandonGame()
	{
		// indicates game over
		gameContext.stopGame( true );

		// The controller is stopped before the menu switches back and the reference is dropped;
		// the board view is then restored.
		frame.applyMenuState(ScreenMode.FULL);

		gameContext = null;

		// IS this ok to do???
		BoardView.getInstance().restoreBoard();		
	}
	
	///////////////////////////////////////////////////////////////////////////////////////
	
	final void finishHumanTurn()
	{
		log.info("FINISH:::::start");
		Agent2 a;
		// Side -1 selects green; any other value selects red.
		int player = gameContext.getPlayerOnTurn();
		if ( player == -1 ) 
		{
			a =gameContext.getGreenAgent(); 
		}
		else
		{
			a =gameContext.getRedAgent(); 
		}

		if ( a instanceof HumanPlayer)
		{
			HumanPlayer h = ( HumanPlayer ) a;
			// Analysis items are disabled before the rest of the turn is handed to the automatic
			// finish.
			evalPosItem.setEnabled( false );
			
			evalHintItem.setEnabled( false );
			bestMoveItem.setEnabled( false );
			tutorIndicator.setEnabled( bestMoveItem.isEnabled() );
			distOfRollsItem.setEnabled( false);
			h.finishAutomatically();
		}			
		else
		{
			log.error( "Agent got by PlayerOnTurn() is not a HumanPlayer" );
		}
		
		log.info("FINISH:::::end");
	}
	
	///////////////////////////////////////////////////////////////////////////////////////

	@Override
	public final void onGameStatusChanged(final GameStateEvent evt)
	{
		// here the ui is notified and ui-elements can be enabled or
		// disabled

		int i = evt.flags;
		
		// Flags 4, 8, 0x10 and 0x20 are checked in this order and each returns, so an event
		// carrying several applies only the first. Example: flags 0x18 updates the undo items and
		// ignores the reroll part.
		if ( ( i&4 ) != 0 )
		{
			doublePossible = evt.value;
			updateDoubleEnabled();		
			return;
		}

		if ( ( i&8) != 0 )
		{
			// The three undo entries are always enabled or disabled together.
			undoMoveItem.setEnabled( evt.value );
			undoItem.setEnabled( evt.value );
			undoPartItem.setEnabled( evt.value );
			return;
		}

		if ( ( i&0x10) != 0 )
		{
			// The event can enable reroll only when the current players allow it.
			rerollItem.setEnabled( rerollPossible && evt.value );
			log.debug("REROLL-EVENT:"+evt.value + " possible:"+rerollPossible );
			return;
		}
		
		if ( ( i&0x20 ) != 0 )
		{
			
			tutorIndicator.setStatus( evt.tutorStatus );
			
			log.debug( "TUTOR_STATUS-EVENT:" + evt.tutorStatus );
			return;
		}
		
		
		// Remaining events rebuild the analysis flags from bits 1 and 2; with neither bit, all
		// analysis items are disabled and doubleOffered is cleared. Example: flags 3 with value
		// true sets doubleOffered and enables all four items.
		int menuFlags = 0;
		
		doubleOffered = false;

		// flags
		if ( ( i&1 ) != 0 )
		{
			menuFlags |= 1; 
		}
		
		if ( ( i&2 ) != 0 )
		{
			doubleOffered = evt.value;   
			menuFlags |= 2; 
		}
		
		updateMenuFlags(menuFlags);		
	}
	
	///////////////////////////////////////////////////////////////////////////////////////

	final void showPositionWindow( Position p, boolean modal , MatchAccessor adviceTarget, boolean updateBoard, boolean canApplyChanges )
	{
		// Only a modal request for a position with dice opens the analysis frame through
		// showReplacing; anything else opens the position dialog with the requested modality.
		if ( modal
				&& p.hasDiceSet() )
		{
			ActiveFrame a = ActiveFrame.showReplacing( frame, p, true, false, canApplyChanges );

			if ( adviceTarget != null )
			{
				// The advice target's label becomes the window title.
				a.setTitle( adviceTarget.getLabel() );
			}
			
			if ( updateBoard )
			{
				frame.clipData.board = boardView.board;;
			}

			a.setVisible(true);
		}
		else
		{
			ActiveDialog.open( frame, p, modal, adviceTarget, canApplyChanges ).setVisible(true);
		}			
	}
	
	///////////////////////////////////////////////////////////////////////////////////////

	static void setupBoard(int i)
	{
		// Builds a board for the given mode number, 0 to 4 as in itemStateChanged, and redraws the
		// shared board view.
		Board b = new Board( i );
		BoardView.getInstance().setBoard ( b );
		BoardView.getInstance().refresh();
	}

	///////////////////////////////////////////////////////////////////////////////////////

	private void updateDoubleEnabled()
	{
		// Doubling is offered only when the board reports the cube enabled and the game reports a
		// double possible; updates from either side recompute it.
		boolean enabled = cubeEnabled & doublePossible;

		log.debug("calcDoubleEntry --> cubeIsEnabled:" + cubeEnabled 
				+ " doubleIsPossible:" + doublePossible);


		doubleGameItem.setEnabled( enabled );
	}

	///////////////////////////////////////////////////////////////////////////////////////
	
	public final void itemStateChanged(ItemEvent e)
	{
		Object o = e.getSource();

		// here the flags md and cube are modified
		if (o == manualDiceItem)
		{
			// Turning manual dice on also forces the game to be visible.
			gameInfo.setManualDice(manualDiceItem.isSelected());
			
			if ( manualDiceItem.isSelected() )
			{
				gameInfo.setVisible( true );
			}
			
			gameInfo.notifyChanged();
		}
		else if (o == useCubeItem)
		{
			gameInfo.setUseCube(useCubeItem.isSelected());
			gameInfo.notifyChanged();
		}
		else if (o == beaverItem)
		{
			gameInfo.setBeaver(beaverItem.isSelected());
			gameInfo.notifyChanged();
		}
		else if (o == crawfordItem)
		{
			gameInfo.setCrawford(crawfordItem.isSelected());
			gameInfo.notifyChanged();
		}
		else if (o == jacobyItem)
		{
			gameInfo.setJacoby(jacobyItem.isSelected());
			gameInfo.notifyChanged();
		}
		else if (o == nackGammonItem || o == snakePlainItem
				|| o == snakeBgItem || o == longGammonItem)
		{
			// Unchecking the sibling variants below can raise item events for them; busy makes
			// those nested calls return at once, so only the user's choice is handled.
			if (busy)
			{
				return;
			}

			busy = true;
			
			// Egyptian is re-enabled first and disabled again by long gammon and both snake
			// variants, leaving it available for plain and nackgammon only.
			egyptianItem.setEnabled( true );
			
			// Example: checking snake plain unchecks the others, sets mode 2, switches Egyptian
			// off and rebuilds the board as Board(2).
			if (o == nackGammonItem && nackGammonItem.isSelected())
			{
				snakePlainItem.setSelected(false);
				snakeBgItem.setSelected(false);
				longGammonItem.setSelected(false);
				gameInfo.setGameMode(1);
			}
			else if (o == longGammonItem && longGammonItem.isSelected())
			{
				snakePlainItem.setSelected(false);
				snakeBgItem.setSelected(false);
				nackGammonItem.setSelected(false);
				gameInfo.setGameMode(4);
				disableEgyptian();
			}
			else if (o == snakePlainItem && snakePlainItem.isSelected())
			{				
				snakeBgItem.setSelected(false);
				nackGammonItem.setSelected(false);
				longGammonItem.setSelected(false);
				gameInfo.setGameMode(2);
				disableEgyptian();
			}
			else if (o == snakeBgItem && snakeBgItem.isSelected())
			{
				snakePlainItem.setSelected(false);				
				nackGammonItem.setSelected(false);
				longGammonItem.setSelected(false);
				gameInfo.setGameMode(3);
				disableEgyptian();
			}
			else
			{
				// Reached when the user unchecks the active variant, which returns to plain mode
				// 0.
				gameInfo.setGameMode(0);
			}

			busy = false;

			// The board is rebuilt for the new mode before the change is announced.
			setupBoard(gameInfo.gameMode);
			gameInfo.notifyChanged();
		}
		else if ( o == egyptianItem )
		{
			gameInfo.setEgyptian( egyptianItem.isSelected() );
			gameInfo.notifyChanged();
			
			// Position's static Egyptian setting follows the checkbox.
			Position.playEgyptian( egyptianItem.isSelected() );
			
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////	
		
	final void handleBoardClick()
	{
		// ClickOnBoard: 2 ignores clicks, 1 opens the new-match dialog, and any other value, or
		// none, starts a quick money game.
		String clickMode = ConfigStore.getString( "General", "ClickOnBoard" );
		int val = clickMode == null ? 0 : NumberFormatter.parseInt( ConfigStore.getString( "General", "ClickOnBoard" ) );
		
		log.debug("handleMouseEvent:"+val);
		
		if ( val == 2 )
			return;

		// A click starts a game only when the menu would allow one.
		if ( !newGameItem.isEnabled() )
			return;

		// At least one side must be a human player.
		if ( !(gameInfo.getPlayerType(-1) == PlayerType.N_HUMAN_PLAYER || gameInfo.getPlayerType(1) == PlayerType.N_HUMAN_PLAYER) )
			return;

		startGame( val == 1, null, null );
	}

	///////////////////////////////////////////////////////////////////////////////////////

	@Override
	public final void boardUpdated(final BoardUpdateEvent event)
	{
		boolean cie = event.cubeEnabled;

			// Only the cube flag is used from board events; the double item is recomputed from it.
			cubeEnabled = cie;  
			log.debug("useCubeChanged:");
			updateDoubleEnabled();
	}

	///////////////////////////////////////////////////////////////////////////////////////
	// entry points used by the menu actions

	static void startNewGame(MainGameFrame owner, boolean always, Position p)
	{
		// Always starts a fresh game; the position argument is not passed on.
		owner.startGame( always, null, null );
	}

	static void openPositionFile(MainGameFrame owner)
	{
		FrameDialog fd = new FrameDialog(owner.frame, messages.getString("MI_open"), "*.pos", owner.posFileDir.toString() );
		fd.show( true );

		String file = fd.path;
		if ( file != null )
		{
			owner.posFileDir.setValue( fd.getDirectory() );

			Position p = new Position();
			// A game starts only if the position file loaded.
			if ( ActionDispatcher.loadPosition(file, p, true) )
			{
				owner.startGame( false, p, null );
			}
		}
	}

	static void continueMatch(MainGameFrame owner)
	{
		FrameDialog fd = new FrameDialog(owner.frame, messages.getString("MI_contMatch"), "*.sma", owner.matchFileDir.toString() );
		fd.show( true );

		String file = fd.path;
		if ( file != null )
		{
			owner.matchFileDir.setValue( fd.getDirectory() );
			// Loading and resuming happen in loadMatchFile.
			owner.loadMatchFile( file );
		}
	}

	static void showBestMoveDialog(MatchAccessor adviceTarget, MainGameFrame owner, boolean canApplyChanges)
	{
		// The canApplyChanges argument is not passed on; false is passed instead.
		owner.showDiceDialog( adviceTarget, false );
	}

	static void showRollDistribution(MainGameFrame owner)
	{
		// Same position search as showDiceDialog, except that in FULL mode the file prompt is used
		// directly and the dialog is told the position came from a file.
		boolean loadedFromFile = false;

		Position p = owner.frame.getCurrentPosition();

		if ( p == null )
		{
			if ( owner.frame.menuState == ScreenMode.GAME )
			{
				p = owner.gameContext.position;

				if ( p == null )
				{
					p = new Position( owner.gameContext );
				}
			}
			else if ( owner.frame.menuState == ScreenMode.FULL )
			{
				p = owner.promptLoadPosition();
				loadedFromFile = true;
			}
		}

		// only one distribution window at a time
		if ( p != null && RollDistributionDialog.getInstance() == null )
		{
			RollDistributionDialog dialog = new RollDistributionDialog( owner.frame, p, loadedFromFile );
			dialog.setVisible( true );
		}
	}

	static void freezeMatch(MainGameFrame owner)
	{
		SaveFileDialog fd = new SaveFileDialog(owner.frame, messages.getString("MI_freezeMatch"), "*.sma", owner.matchFileDir.toString() );
		fd.show( true );

		String file = fd.path;
		if ( file != null )
		{
			owner.matchFileDir.setValue( fd.getDirectory() );

			// The extension is added unless the name already ends in .sma or .SMA; a mixed-case
			// name such as game.Sma becomes game.Sma.sma.
			if ( !file.endsWith(".sma") && !file.endsWith(".sma".toUpperCase()) )
			{
				file = file + ".sma";
			}

			try
			{
				FileOutputStream stream = new FileOutputStream( file );
				ObjectOutputStream out = new ObjectOutputStream( new BufferedOutputStream( stream ) );
				// Written in the order loadMatchFile reads; the position is a snapshot of the
				// running controller.
				out.writeObject( owner.gameInfo );
				out.writeObject( new Position( owner.gameContext ) );
				out.writeObject( owner.gameContext.match );
				out.close();

				// A frozen match ends the running game; continueMatch resumes it later.
				owner.abandonGame();
			}
			catch ( IOException e )
			{
				// On a write error the game keeps running.
				new MessageDialog(owner.frame, 3, messages.getString("DT_SAVE_ERR") + e);
			}
		}
	}

	static void exportAndContinueMatch(MainGameFrame owner)
	{
		// Without a running controller or match record, nothing is exported and only an error is
		// logged.
		if ( owner.gameContext == null )
		{
			log.error("exportAndContinueMatch: gameContext == null???");
			return;
		}

		Match m = owner.gameContext.match;
		if ( m == null )
		{
			log.error("exportAndContinueMatch: ma == null??? ");
			return;
		}

		// Saves the match record while the game continues.
		MatchSaveDialog.saveMatch( owner.frame, owner.frame, m );
	}

	static void concedeGame(MainGameFrame owner)
	{
		if ( owner.gameContext == null )
		{
			return;
		}

		ConcedeDialog box = new ConcedeDialog( owner.frame );
		box.setVisible( true );
		log.debug("ConcedeHowBox:" + box.choice);

		// A choice of -1 ends the request without conceding.
		if ( box.choice == -1 )
		{
			return;
		}

		Agent2 redAgent = owner.gameContext.getRedAgent();
		Agent2 greenAgent = owner.gameContext.getGreenAgent();
		int player = owner.gameContext.getPlayerOnTurn();
		boolean accepted;

		// Only the side on turn may concede, and only if it is a human player; any other side
		// value is logged.
		switch ( player )
		{
		case -1:
			if ( !(greenAgent instanceof HumanPlayer) )
			{
				log.warn("Concede whos on is not a HumanPlayer:" + greenAgent.getClass().getName());
				return;
			}
			accepted = owner.gameContext.wantsToConcede( greenAgent, box.choice );
			break;

		case 1:
			if ( !(redAgent instanceof HumanPlayer) )
			{
				log.warn("Concede whos on is not a HumanPlayer:" + redAgent.getClass().getName());
				return;
			}
			accepted = owner.gameContext.wantsToConcede( redAgent, box.choice );
			break;

		default:
			log.error("whoson not green or red??" + player);
			return;
		}

		// The controller decides whether the concession is accepted; a refusal is shown in a
		// message dialog.
		if ( !accepted )
		{
			new MessageDialog(owner.frame, 1, messages.getString("DT_RESIGN_REJECTED"), 0);
		}
	}
}
