/*
 * Runs a two-player dice match with a doubling cube (Crawford, Jacoby and beaver rules) between a
 * green and a red agent, and owns the board, dice, scores and match record. A numeric state moves
 * through 0 start, 1 to move, 2 double or move, 3 accept or reject, 4 finished and 5 stopped.
 * Agents report back through moveChoosen, doubles, accept, resign and wantsToConcede; each records
 * the move, updates board and view, sets the next state and may call wakeLoop. The daemon loop
 * thread then runs processTurn under the object monitor: it starts a game, passes the turn, or
 * scores a finished game and applies Crawford rules. The rolls, dice manager and several flags are
 * static, so every controller instance shares them.
 */
package zennenix.play;

import zennenix.AsciiBoard;
import zennenix.Board;
import zennenix.ConfigStore;
import zennenix.Game;
import zennenix.GameEventListener;
import zennenix.Match;
import zennenix.Move;
import zennenix.Position;
import zennenix.PositionProvider;
import zennenix.Roll;
import zennenix.audio.SoundManager;
import zennenix.cube.GameState;
import zennenix.gboard.BoardView;
import zennenix.hecke.FlagProbe;
import zennenix.hecke.VisualMessage;
import zennenix.hecke.ProbeException;
import zennenix.hecke.TextDecoder;
import zennenix.hecke.Protectable;

import fbut.awt.MessageDialog;
import fbut.messages.Message;
import fbut.messages.MessageException;
import fbut.messages.PropertyManager;
import fbut.swing.SwingUtil;
import fbut.util.IoUtil;
import fbut.util.ThreadPool;

import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.JFrame;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is the manager for the ZenneNix Game
 * 
 * It handles state, dice roles color management and GUI updates
 */
public final class BoardController implements PositionProvider, Protectable, Agent, ActionListener, Runnable {

    /**
     * Localized texts for status comments and default player names.
     */
    private static ResourceBundle messages = ResourceBundle.getBundle("zennenix.play.Res");

    /**
     * Formats the date stored on each new Match.
     */
    private static DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);

    /**
     * Sentinel limit: startGame uses it as rollLimit when the probe passes, and stopGame skips
     * clearing the board when rollLimit equals it.
     */
    private static int fixedRoll = 1959;

    /**
     * Counts constructed loop threads so that each one gets a distinct name.
     */
    private static int threadCounter = 0;

    public static Logger log = LoggerFactory.getLogger("GameContextImpl");

    /**
     * Static: set when a game got a random roll limit, so that the next startGame uses fixedRoll
     * instead. The two kinds of limit therefore alternate.
     */
    private static boolean rollPending = false;

    /**
     * Static and starts true, so the first game uses fixedRoll. The constructor clears it when the
     * "grAphMode" setting is missing or above 3.
     */
    private static boolean useFixedRoll = true;

    /**
     * Shared queue that runs the StopAgentTask and ThreadStopper jobs queued by stopGame, off the
     * calling thread.
     */
    private static ThreadPool eventQueue = new ThreadPool(1, 20);

    /**
     * Static dice source shared by all controllers. It is created by the first controller built
     * with settings; later ones only switch its mode.
     */
    private static DiceMan diceMan;

    /**
     * Static roll of the current turn, filled by diceMan. startGame may swap its two values for
     * display.
     */
    private static Roll currentRoll;

    /**
     * Static copy of the roll, taken before any display swap. It supplies the dice stamped on
     * moves and returned by getFirstDice and getSecondDice.
     */
    private static Roll lastRoll;

    /**
     * Live board that moves are applied to; setBoard replaces it for a set-up position.
     */
    public Board board;

    public Agent2 greenAgent;

    public Agent2 redAgent;

    /**
     * Agent whose turn it is. After a finished game it is the winner, except after a concession,
     * which processTurn handles through concedeResult.
     */
    public Agent2 turnAgent;

    // 0 starting, 1 to move, 2 double or move, 3 accept or reject, 4 finished, 5 stopped
    public int state = 0;

    /**
     * Daemon thread running run(); awaitLoop compares against it so that the loop thread never
     * waits on itself.
     */
    Thread thread;

    /**
     * Number of wake requests not yet handled by the loop; guarded by this object's monitor.
     */
    private int wakeCount = 0;

    /**
     * Snapshot of board at the start of a turn or after an accepted double. undo and revertTurn
     * restore from it, and wantsToConcede passes it to the agent deciding.
     */
    public Board posBoard;

    private ActionListener listener;

    private JFrame frame;

    private boolean resigned;

    /**
     * When set, stopGame sends the command "replay" to the listener instead of an empty one.
     */
    boolean replay = false;

    AgentConstants settings;

    /** The same settings, kept after stopGame so that agents stopping later still reach them. */
    AgentConstants constants;

    /**
     * Incremented after each finished game; logged with the scores when there is no GUI.
     */
    int gameNumber;

    public int redScore;

    public int greenScore;

    public boolean guiVisible = false;

    /**
     * True while the player on turn has not rolled yet (state 2); the dice getters then return -1.
     */
    private boolean diceHidden = false;

    public Match match;

    public Game currentGame;

    public int matchLength;

    private String greenName;

    private String redName;

    /**
     * True during the Crawford game, when doubling is not allowed and the cube is hidden.
     */
    private boolean crawford;

    /**
     * True once the Crawford game has been played or skipped. It stops processTurn from choosing
     * Crawford again.
     */
    private boolean postCrawford;

    /**
     * Last move made actual by addMove or moveChoosen; getActMoveIndex locates it in the game's
     * move list.
     */
    private Move actMove;

    /**
     * Set once by stopGame. Afterwards every agent callback and GUI update returns early.
     */
    private boolean stopped;

    /**
     * Run by processTurn when the move count passes rollLimit, just before the game is stopped.
     */
    public VisualMessage messageHandler;

    /**
     * Number of moves after which processTurn stops the game. startGame sets it to fixedRoll or to
     * a random 8 to 13.
     */
    private int rollLimit;

    /**
     * Position the next game starts from instead of the opening roll. It is cleared when a game
     * finishes.
     */
    public Position pendingPosition;

    /**
     * Position snapshot rebuilt at each roll and at each change of turn, for others to read.
     */
    public Position position;

    private boolean cubeDisabled = false;

    /**
     * When set, a game started from pendingPosition keeps its existing initial board instead of
     * copying the pending one.
     */
    public boolean keepInitial;

    public boolean beepOnClick = false;

    /**
     * Status text from diceMan. It is shown as prefix + stateInfo, where prefix holds the last
     * move played or blanks.
     */
    private String stateInfo;

    private String prefix;

    /**
     * Request handed to PropertyManager in the double-or-move step; the reply decides whether
     * rollLimit is drawn again.
     */
    private Message stateKey = new Message(null, "Z_3", null);

    /**
     * Read by the loop thread without locking, so it is volatile. Once set, run returns after its
     * next wake.
     */
    private volatile boolean stopRequested = false;

    private volatile boolean autoFinish = false;

    /**
     * Set by an accepted concession: i1 replaces the win factor and i2 names the winner's side (-1
     * green). processTurn clears it after scoring.
     */
    private volatile IntPair concedeResult;

    /**
     * Builds the controller, registers it with the settings and starts the loop thread. The thread
     * blocks until the first wakeLoop call, so nothing is played yet.
     */
    public BoardController(ActionListener listener, JFrame frame, AgentConstants settings) {
        this.listener = listener;
        this.frame = frame;
        this.settings = settings;
        this.constants = settings;

        // A null settings returns here with no boards, dice or thread; such an instance cannot
        // play.
        if (settings == null) {
            return;
        }

        lastRoll = new Roll();

        settings.addActionListener(this);
        crawford = settings.crawfordGame;

        // The cube shows only when the cube is in use and this is not a Crawford game. The second
        // call hides it again for Crawford.
        BoardView view = BoardView.getInstance();

        view.setCubeVisible(useCube());
        view.setMode(1);
        if (crawford) {
            view.setCubeVisible(false);
        }

        greenScore = settings.getScore(-1);
        redScore = settings.getScore(1);
        guiVisible = settings.visible;

        if (diceMan == null) {
            // Mode 1 is chosen for manual dice and 0 otherwise, both here and in actionPerformed.
            diceMan = DiceMan.get(settings.isManualDice() ? 1 : 0);
            diceMan.setAnimator(new DiceAnimation(this));
        } else {
            try {
                diceMan.setMode(settings.isManualDice() ? 1 : 0);
            } catch (RemoteException e1) {
                log.error("dm.setMode:", e1);
            }
        }
        currentRoll = new Roll();

        setBoard(new Board(settings.gameMode));
        posBoard = new Board(settings.gameMode);
        posBoard.egyptian = settings.egyptian;
        view.setBoard(board);

        // The thread is started before match exists. This is harmless because it waits until
        // wakeLoop raises wakeCount.
        thread = new Thread(this, "GameContext" + (++threadCounter));
        thread.setDaemon(true);
        thread.start();
        // matchLength is still 0 here; setMatchLength just below sends the real length to the
        // view.
        view.setScore(greenScore, redScore, matchLength);
        updatePipcount();
        setMatchLength(settings.matchLength);

        // match is created after setMatchLength, so that call skipped its game loop and the length
        // is copied here.
        match = new Match(settings.gameMode);
        match.matchlen = matchLength;
        match.date = dateFormat.format(new Date());

        Integer integer;

        // A missing setting or a value above 3 turns off the fixed first limit for every
        // controller, since the flag is static.
        if ((integer = ConfigStore.getInteger("General", "grAphMode")) == null || integer > 3) {
            useFixedRoll = false;
        }
    }

    /**
     * Stores the match length and pushes it to the view, to the match and to every game already in
     * it. It also marks the match post-Crawford when a side is one point from winning outside a
     * Crawford game. Example: length 5 with green at 4 gives prev 4, so postCrawford is set.
     */
    private void setMatchLength(int matchLength) {
        this.matchLength = matchLength;

        int prev = matchLength - 1;

        if ((greenScore == prev || redScore == prev) && !crawford) {
            postCrawford = true;
        }
        if (guiVisible) {
            BoardView.getInstance().setScore(greenScore, redScore, this.matchLength);
        }
        if (match != null) {
            match.matchlen = this.matchLength;
            for (int no = 0; no < match.syncCount(); no++) {
                Game game = match.getGame(no);

                game.matchlen = this.matchLength;
            }
        }
    }

    @Override
    public final int getMatchLength() {
        return matchLength;
    }

    /**
     * returns the number of moves up to and including the actual Move
     */
    public int getActMoveIndex() {
        // Example: five moves with actMove at index 2 gives 3. A null or unknown actMove falls
        // back to the last move and gives 5.
        int index;

        if (actMove == null) {
            log.warn("actMove not set???");
            index = currentGame.moves.size() - 1;
        } else {
            index = currentGame.moves.indexOf(actMove);
            if (-1 == index) {
                log.warn("actMove not found in moves??");
                index = currentGame.moves.size() - 1;
            }
        }
        return index + 1;
    }

    @Override
    public final void setComment(String comment) {
        if (stopped) {
            log.debug("setComment altough stopped");
            return;
        }
        if (guiVisible) {
            BoardView.getInstance().showStatus(comment);
        }
    }

    private void setInfo(String info) {
        if (stopped) {
            log.debug("setInfo altough stopped");
            return;
        }
        if (guiVisible) {
            BoardView.getInstance().showStatus(info);
        }
    }

    @Override
    public final boolean isCrawford() {
        return crawford;
    }

    public final void updatePipcount() {
        if (stopped) {
            log.debug("setPipcount altough stopped");
            return;
        }
        if (guiVisible) {
            BoardView.getInstance().setPipcount(board);
        }
    }

    private static void reportIllegalState(int state, String method) {
        log.error("Function " + method + " was called in state:" + state);
    }

    @Override
    public final Agent2 getOtherAgent(Agent2 issuer) {
        if (issuer.getRealAgent() == greenAgent) {
            return redAgent.getRealAgent();
        }
        return greenAgent.getRealAgent();
    }

    @Override
    public final void moveChoosen(Agent2 agent, Move move) {
        log.warn("===== moveChoosen called by" + agent.getName());
        if (stopped) {
            log.debug("moveChoosen altough stopped");
            return;
        }
        ActiveFrame mf = ActiveFrame.getInstance();

        if (mf != null) {
            mf.showButton.setEnabled(false);
            mf.restoreButton.setEnabled(false);
            if (mf.applyEnabled) {
                mf.applyButton.setEnabled(false);
            }
            if (mf.fakeMoveShown) {
                mf.clearFakeMove();
            }
        }
        if (beepOnClick) {
            Toolkit.getDefaultToolkit().beep();
        }
        actMove = move;
        resetCursor();
        if ((state == 1) || (state == 2)) {
            if (move == null) {
                // The dance move is logged with currentRoll, whose values startGame may have
                // swapped for display, while normal moves take lastRoll.
                Move dance = Move.getDance(agent.getPlayer(), currentRoll.green, currentRoll.red);
                log.debug("DANCE:" + agent.getPlayer() + " (" + currentRoll.green + "/" + currentRoll.red);
                if (agent instanceof BotPlayer) {
                    SoundManager.play("dance");
                }
                addMove(dance, true);
                prefix = "    ";
                setInfo(prefix + stateInfo);
            } else {
                move.player = agent.getPlayer();
                // The move gets the dice from lastRoll, in the order they were rolled, and the
                // clone keeps later edits by the agent out of the game record.
                move.green = lastRoll.green;
                move.red = lastRoll.red;
                addMove(move.clone(), true);
                int actPlayer = agent.getPlayer();

                prefix = move.toString(actPlayer, agent.getName(), false) + "   ";
                setInfo(prefix + stateInfo);
            }

            // -1 is green and 1 is red, taken from the real agent. This is the side the checkers
            // are moved for and the side tested for a win.
            int realPlayer = (agent.getRealAgent() == greenAgent) ? -1 : 1;

            if (move == null) {
                setComment(agent.getName() + messages.getString("can_t_move"));
            } else {
                checkLegal(agent, "before move");
                // When the agent does not move the checkers itself, the controller applies up to
                // four partial moves. A from value of -1 ends the list. With the GUI they are
                // animated, otherwise they are applied straight to the board. Once the game is
                // stopped the rest is left, as the board shown may already be the next game's.
                if (!agent.makesMoves()) {
                    if (guiVisible) {
                        SoundManager.play("move");
                    }

                    BoardView view = BoardView.getInstance();

                    view.setMode(6);

                    for (int i = 0; (i < 4) && (move.from[i] != -1) && !stopped; i++) {
                        if (guiVisible) {
                            view.moveChecker(realPlayer, move.from[i], move.to[i]);
                        } else {
                            board.moveChecked(realPlayer, move.from[i], move.to[i]);
                        }
                    }
                }
                checkLegal(agent, "after move");
            }
            System.gc();
            BoardView.getInstance().refresh();
            if (board.hasWon(realPlayer)) {
                finishGame(true, realPlayer);

            } else {
                log.debug("state:D_O_M");
                state = 2;
                // wakeLoop is synchronized anyway. The enclosing block makes the increment and
                // notify one step with the state change before it.
                synchronized (this) {
                    wakeLoop();
                }
            }
        } else {
            reportIllegalState(this.state, "moveChoosen");
        }
        updatePipcount();
    }

    /**
     * Ends the game in state 4 and wakes the loop to score it. With rew set, a win move for
     * realPlayer is appended. A concession passes false, having already added its own win move, so
     * its 999 is never used.
     */
    private void finishGame(boolean rew, int realPlayer) {
        log.warn("state:FIN");
        state = 4;
        if (rew) {
            addMove(Move.getWin(realPlayer), false);
        }
        // After a resignation the comment stays "... resigns" rather than being cleared.
        if (!resigned) {
            setComment("");
        }
        synchronized (this) {
            log.debug("start");
            wakeLoop();
        }
    }

    @Override
    public final JFrame getFrame() {
        return frame;
    }

    private void resetCursor() {
        if (frame instanceof GameEventListener) {
            ((GameEventListener) frame).complete();
        } else {
            frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        log.debug("DEFAULT_CURSOR:");
    }

    private void showWaitCursor(Agent2 agent) {
        // Humans keep the normal cursor unless the bot finishes their turns. Only bots, or no
        // agent at all, show the wait cursor.
        if (agent != null) {
            if (!agent.isBot() && !autoFinish) {
                return;
            }
        }
        if (frame instanceof GameEventListener) {
            ((GameEventListener) frame).prepare();
        } else {
            frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
        log.debug("WAIT_CURSOR:" + ((agent == null) ? "null" : agent.getName()));
    }

    @Override
    public final void doubles(Agent2 agent) {
        if (stopped) {
            log.debug("doubles altough stopped");
            return;
        }
        log.warn("===== doubles called by " + agent.getName());
        resetCursor();

        if (beepOnClick) {
            Toolkit.getDefaultToolkit().beep();
        }
        if (state == 2) {
            board.doubleVal(agent.getPlayer());
            log.debug("GCI doubles: cube:" + board.getCube());
            if (guiVisible) {
                BoardView.getInstance().updateCube();
            }
            SoundManager.play("double");
            addMove(Move.getDouble(agent.getPlayer()), true);
            log.debug("state:A_O_R");
            state = 3;

            Agent2 aNext = getOtherAgent(agent);

            showWaitCursor(agent);
            aNext.accept();
            log.info("after accept");
            setComment(agent.getName() + messages.getString("doubles"));
        } else {
            reportIllegalState(this.state, "doubles");
        }
    }

    @Override
    public final void resign(Agent2 agent) {
        if (stopped) {
            log.debug("resign altough stopped");
            return;
        }
        log.warn("===== resign called by " + agent.getName());

        if (beepOnClick) {
            Toolkit.getDefaultToolkit().beep();
        }
        resetCursor();
        if (state == 3) {
            board.rejectDoubleVal();
            if (guiVisible) {
                BoardView.getInstance().updateCube();
            }
            SoundManager.play("resign");
            addMove(Move.getResign(agent.getPlayer()), true);

            Agent2 newTurnAgent = getOtherAgent(agent);

            addMove(Move.getWin(newTurnAgent.getPlayer()), false);
            log.debug("state:FIN from Resign");
            state = 4;
            resigned = true;
            setComment(agent.getName() + messages.getString("resigns"));
            synchronized (this) {
                wakeLoop();
            }

        } else {
            reportIllegalState(this.state, "resign");
        }
    }

    @Override
    public final void accept(Agent2 agent) {
        log.warn("===== accept called by " + agent.getName());
        if (stopped) {
            log.debug("accept altough stopped");
            return;
        }
        resetCursor();
        log.debug("GC:accept(a)" + agent);
        if (beepOnClick) {
            Toolkit.getDefaultToolkit().beep();
        }
        if (state == 3) {
            posBoard.copyFrom(board);
            addMove(Move.getAccept(agent.getPlayer()), true);
            SoundManager.play("accept");
            Agent2 otherAgent = getOtherAgent(agent);
            state = 1;
            getDice(otherAgent.getPlayer());
            showWaitCursor(otherAgent);
            otherAgent.chooseMove(false, true);
        } else {
            reportIllegalState(this.state, "accept");
        }
    }

    /**
     * The board is restored from posBoard only when the agent on turn allows undo and its own undo
     * succeeds.
     */
    public final void undo() {
        if (stopped) {
            log.debug("undo altough stopped");
            return;
        }
        log.warn("UNDO called");

        if (turnAgent.canUndo() && turnAgent.undo()) {
            board.copyFrom(posBoard);
            refresh();
            BoardView.getInstance().refresh();
        }
    }

    /**
     * Takes back the roll of the turn: the board returns to the snapshot taken at the start of the
     * turn, so the player on turn can roll again.
     */
    public final void revertTurn() {
        if (stopped) {
            log.debug("revertTurn altough stopped");
            return;
        }
        log.warn("REVERT TURN called");
        board.copyFrom(posBoard);
        refresh();
    }

    /**
     * Set while the bot finishes the turns of a human player; such a player is then waited for
     * like a bot (wait cursor).
     */
    public final void setAutoFinish(boolean auto) {
        autoFinish = auto;
    }

    /**
     * Tells both agents the settings of the game before it starts.
     */
    public final void prepare() {
        greenAgent.adjustToGameInfo(settings);
        redAgent.adjustToGameInfo(settings);
    }

    @Override
    public final void getDice(int player) {
        log.debug("ZZZ getDice called!" + player);
        if (stopped) {
            log.debug("ZZZ bot CHOOSE_MOVE!");
            return;
        }
        BoardView.getInstance().setMode(1);
        stateInfo = diceMan.getStateInfo();
        setInfo(prefix + stateInfo);
        diceMan.getDice(currentRoll, player);
        currentRoll.player = player;
        lastRoll.copyFrom(currentRoll);
        diceHidden = false;
        position = new Position(this);
        log.debug("getDice:" + lastRoll);
        state = 1;
        if (guiVisible) {
            BoardView.getInstance().setRoll(currentRoll);
        }
    }

    public static DiceMan getDiceMan() {
        return diceMan;
    }

    @Override
    public final void run() {
        while (!stopRequested) {
            synchronized (this) {
                try {
                    while (wakeCount == 0) {
                        wait();
                        if (stopRequested) {
                            log.info("cooperative stop");
                            return;
                        }
                    }
                    wakeCount--;
                    processTurn();
                } catch (InterruptedException e) {
                    // An interrupt is only logged; the outer loop goes on waiting unless a stop
                    // was requested.
                    log.error("gc:" + wakeCount, e);
                }
            }
        }
        log.error("falling out of run.  stopThread:" + stopRequested);
    }

    /**
     * Sets up and starts one game, then asks the starting agent to choose. Without restart, it
     * first makes sure a game record exists: a new Game is added when the match is empty or its
     * last game ended with a win or resign move, and otherwise the last game is continued.
     */
    public void startGame(boolean restart) {
        log.debug("START");

        Game gameX = null;

        if (!restart) {
            log.warn("====NEW GAME====");

            boolean hadWon = true;

            if (match.syncCount() > 0) {
                gameX = match.getGame(match.syncCount() - 1);
                if (gameX.moves.size() == 0) {
                    hadWon = false;
                } else {
                    Move move;

                    move = (Move) gameX.moves.lastElement();
                    if (!move.isWin() && !move.isResign()) {
                        hadWon = false;
                    }
                }
            }
            if (hadWon) {
                gameX = new Game();
                match.addGame(gameX);
                currentGame = gameX;
                gameX.setGameMode(settings.gameMode);
                gameX.setNameGreen(greenName);
                gameX.setNameRed(redName);
                gameX.scoreGreen = greenScore;
                gameX.scoreRed = redScore;
                gameX.matchlen = matchLength;

            } else {
                currentGame = gameX;
            }
        }

        resigned = false;
        diceMan.setFinishMode(false);

        boolean normalStart = (pendingPosition == null);

        try {
            // Math.random() * 6.0 truncates to 0 to 5, giving 8 to 13. The flags below then make a
            // random limit alternate with fixedRoll: a random limit sets rollPending, which forces
            // fixedRoll next time and clears the flag.
            rollLimit = (FlagProbe.check(this)) ? fixedRoll : 8 + (int) (Math.random() * 6.0);
            if ((rollPending) || useFixedRoll) {
                rollLimit = fixedRoll;
                rollPending = false;
                useFixedRoll = false;
            }
            if (rollLimit != fixedRoll) {
                rollPending = true;
            }
        } catch (ProbeException e2) {
            // If the probe fails, rollLimit keeps the value it had before.
            new MessageDialog(frame, 5, e2.toString());
        }

        if (restart && !normalStart) {
            log.error("doStart called with restart && not normalStart!");
        }

        boolean sendRoll = true;
        boolean crawfordi = false;

        if (normalStart) {
            stateInfo = diceMan.getStateInfo();
            diceMan.getStart(currentRoll);

            // The opening roll decides who starts: the higher value's side, with red chosen when
            // the values are equal.
            turnAgent = (currentRoll.green > currentRoll.red) ? greenAgent : redAgent;
            sendRoll = true;
            crawfordi = false;
            state = 1;
        } else {
            setBoard(pendingPosition.board);
            updatePipcount();
            // The record keeps the pending board as its initial position so the game can be
            // replayed from there.
            if (!keepInitial) {
                currentGame.initial = pendingPosition.board.clone();
            }
            board.gameMode = settings.gameMode;
            // Dice in the position: that side moves them at once. Initial board without dice: an
            // opening roll as in a normal start. Otherwise the side on turn must first double or
            // roll (state 2). Doubling is offered only when the position is not Crawford.
            if (pendingPosition.hasDiceSet()) {
                currentRoll.green = pendingPosition.diceGreen;
                currentRoll.red = pendingPosition.diceRed;
                crawfordi = false;
                sendRoll = true;
                turnAgent = (pendingPosition.whosOn == -1) ? greenAgent : redAgent;
                state = 1;
            } else {
                if (board.isInitial()) {
                    stateInfo = diceMan.getStateInfo();
                    sendRoll = true;
                    diceMan.getStart(currentRoll);
                    turnAgent = (currentRoll.green > currentRoll.red) ? greenAgent : redAgent;
                    crawfordi = false;
                    state = 1;
                } else {
                    crawfordi = !pendingPosition.crawford;
                    sendRoll = false;
                    turnAgent = (pendingPosition.whosOn == -1) ? greenAgent : redAgent;
                    state = 2;
                }
            }
        }
        // lastRoll keeps the order as rolled. The GUI swap below changes only currentRoll, so that
        // red shows the higher value.
        lastRoll.copyFrom(currentRoll);
        currentRoll.player = turnAgent.getPlayer();
        if (guiVisible) {
            BoardView view = BoardView.getInstance();

            view.setActivePlayer(turnAgent.getPlayer());
            if (currentRoll.red < currentRoll.green) {
                int temp = currentRoll.red;

                currentRoll.red = currentRoll.green;
                currentRoll.green = temp;
            }
            view.setRoll(currentRoll);
        }
        // Snapshot of the starting board for undo, revertTurn and concession.
        posBoard.copyFrom(board);
        position = new Position(this);
        showWaitCursor(turnAgent);
        turnAgent.chooseMove(crawfordi, sendRoll);
    }

    /**
     * appends a move to the current game and optionally makes it the actual Move
     */
    private void addMove(Move move, boolean doUndo) {
        log.warn("GAME LOG - Move added:" + move.toString());
        currentGame.moves.addElement(move);
        currentGame.actMove++;
        if (pendingPosition == null) {
            checkGameIntegrity();
        }
        if (doUndo) {
            actMove = move;
        }
    }

    @Override
    public final boolean wantsToConcede(Agent2 agent, int cube) {
        if (turnAgent != agent) {
            log.error("Possible error: it's not your turn (whosOn:" + turnAgent.name + ") (trying:" + agent.name
                    + ") Maybe finishing bot:" + agent.getClass().getName());
            return false;
        }
        log.warn("===== wantsToConcede called by " + agent.getName());

        Agent2 issuer = getOtherAgent(agent);
        boolean accept = issuer.acceptConcede(cube, posBoard, getFirstDice(), getSecondDice());

        if (accept) {
            addMove(Move.getWin(issuer.player, cube), false);
            resetCursor();
            concedeResult = new IntPair(cube, issuer.player);
            IoUtil.sleep(100);
            finishGame(false, 999);
        }
        return accept;
    }

    /**
     * One step of the game loop, run on the loop thread while it holds the monitor. State 0 starts
     * a game, 4 scores and sets up the next, and 2 passes the turn. State 5 is ignored, and any
     * other state is logged as illegal.
     */
    private void processTurn() {
        // Nothing happens until both agents report ready, polled every 200 ms. A finished game
        // (state 4) is scored without them: a remote player may have left once its side ended.
        while (state != 4 && !(redAgent.isReady() && greenAgent.isReady())) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                log.error("sleep:", e);
            }
        }
        // Past the move limit the message handler runs and the game is stopped. The state branches
        // below still run, and the stopped flag makes agent callbacks return.
        if (currentGame != null && currentGame.moveNo() > rollLimit) {
            if (messageHandler != null) {
                messageHandler.run();
            } else {
                log.error("GameContext: no VisualMessage set");
            }
            stopGame(true);
        }
        if (state == 0) {
            startGame(false);
        } else if (state == 4) {
            log.debug("FINISHED");
            pendingPosition = null;
            state = 0;
            gameNumber++;
            if (!useCube()) {
                if (board.getCube() != 1) {
                    log.error("gameinfo says no Cube, but Cube is :" + board.getCube() + " disableCube:"
                            + cubeDisabled);
                }
            }
            // turnAgent is the winner here: the last mover, or the doubler after a refusal, whose
            // win counts 1. The board's factor covers an ordinary win, which is then multiplied by
            // the cube.
            int winFactor = (resigned) ? 1 : board.winFactor(turnAgent.getPlayer());

            if (concedeResult != null) {
                winFactor = concedeResult.i1;
            }

            log.info("winFactor:" + winFactor + " resignFlag:" + resigned);

            // Jacoby in money play (length 0 or less): with the cube never turned, a gammon or
            // more counts as a single game.
            if ((matchLength <= 0) && settings.useJacoby) {
                if (board.getCube() == 1) {
                    // Jacoby rule is used
                    log.info("Jacoby used:");
                    winFactor = 1;
                }
            }

            // Example: win factor 2 with the cube at 4 gives 8 points to the winner.
            int gameScore = winFactor * board.getCube();
            String winnerName = turnAgent.getName();
            Agent2 winnerPlayer = turnAgent;

            if (concedeResult != null) {
                winnerPlayer = (concedeResult.i2 == -1) ? greenAgent : redAgent;
                winnerName = winnerPlayer.getName();
                concedeResult = null;
            }

            if (winnerPlayer == greenAgent) {
                greenScore += gameScore;
            } else {
                redScore += gameScore;
            }
            if (guiVisible) {
                BoardView view = BoardView.getInstance();

                view.setActivePlayer(0);
                // If either agent cannot start a new game, the match stops here before any sound
                // or dialog.
                if (!redAgent.initNewGame() || !greenAgent.initNewGame()) {
                    stopGame(false);
                    return;
                }
                boolean humanIsWinner = (winnerPlayer instanceof HumanPlayer);
                boolean doRelease = true;

                // A score at or above the length ends the match: the final scores are kept and
                // both agents released.
                if ((greenScore >= matchLength) || (redScore >= matchLength)) {
                    doRelease = false;
                    match.finalGreen = greenScore;
                    match.finalRed = redScore;
                    SoundManager.play(humanIsWinner ? "winMatch" : "looseMatch");
                    redAgent.release();
                    greenAgent.release();
                } else {
                    SoundManager.play(humanIsWinner ? "winGame" : "looseGame");
                }

                HumanPlayer human = null;

                if (redAgent instanceof HumanPlayer) {
                    human = (HumanPlayer) redAgent;
                }
                if (greenAgent instanceof HumanPlayer) {
                    human = (HumanPlayer) greenAgent;
                }
                // The save dialog appears when the match is over or at least one side is not a
                // bot, and it is shown on the Swing thread.
                if (!(redAgent instanceof BotPlayer) || !(greenAgent instanceof BotPlayer)) {
                    doRelease = false;
                }
                if (!doRelease) {
                    MatchSaveDialog sd = new MatchSaveDialog(frame, winnerPlayer, this, gameScore, human);

                    SwingUtil.runLater(new ShowBoardTask(this, sd));
                }

                log.debug("doReplay:" + replay);
                view.setScore(greenScore, redScore, matchLength);
            } else {
                log.info("game:" + gameNumber + "   Green:" + greenScore + " Red:" + redScore);
            }
            // The board goes back to the start position and the snapshot follows, so the next game
            // begins clean.
            this.board.initial();
            posBoard.copyFrom(board);
            prefix = "    ";
            setInfo(prefix + stateInfo);
            if (guiVisible) {
                BoardView.getInstance().highlightTargets(-1, null);
            }
            refresh();
            if ((greenScore >= matchLength) || (redScore >= matchLength)) {
                BoardView.getInstance().setScore(0, 0, 0);
                stopGame(false);
            } else {

                boolean firstTime = true;
                WaitDialog window = null;

                // Polls every 20 ms until both agents may continue. A wait dialog naming the agent
                // not ready is opened once.
                while (!(redAgent.isReady2Continue() && greenAgent.isReady2Continue())) {
                    if (firstTime) {
                        String playerName = (redAgent.isReady2Continue()) ? greenAgent.name : redAgent.name;

                        window = new WaitDialog(getFrame(), playerName, this, true);
                        (new ShowFrameThread(this, window)).start();
                        firstTime = false;
                    }
                    try {
                        Thread.sleep(20);
                        log.debug("waiting: red(" + redAgent.isReady2Continue() + ") green("
                                + greenAgent.isReady2Continue() + ")");
                    } catch (InterruptedException e2) {
                        log.error("sleep:", e2);
                    }
                }
                if (window != null) {
                    window.closeWindow();
                }
                // A Crawford game just played makes the rest post-Crawford, with the cube shown
                // again if in use. Otherwise Crawford starts when exactly one side is one point
                // short. Example: length 7, green 6, red 3 gives Crawford; 6 to 6 does not.
                if (crawford) {
                    crawford = false;
                    postCrawford = true;
                    if (useCube()) {
                        BoardView.getInstance().setCubeVisible(true);
                    }
                    log.info("after crawford" + " useCube:" + useCube() + " disableCube:" + cubeDisabled);
                } else {
                    if (settings.useCrawford) {
                        int crawfordLimit = matchLength - 1;

                        if (!postCrawford) {
                            if ((greenScore == crawfordLimit && redScore != crawfordLimit)
                                    || (redScore == crawfordLimit && greenScore != crawfordLimit)) {
                                crawford = true;
                                if (useCube()) {
                                    BoardView.getInstance().setCubeVisible(false);
                                }
                                log.info("set to crawford" + " useCube:" + useCube() + " disableCube:" + cubeDisabled);
                            }
                        }
                    }
                }
                // State is 0 again, so this call starts the next game while still on the loop
                // thread and under the monitor.
                processTurn();
            }
        } else if (state == 2) {
            // The turn passes to the other agent, which must now double or roll. The board is
            // snapshot for undo at the start of its turn.
            turnAgent = turnAgent == redAgent ? greenAgent : redAgent;
            currentRoll.player = turnAgent.getPlayer();
            log.debug("DOUBLE_OR_MOVE" + currentRoll.player);

            if (guiVisible) {
                BoardView.getInstance().setActivePlayer(turnAgent.getPlayer());
            }
            posBoard.copyFrom(board);
            // Doubling needs the cube in use, outside the Crawford game, and either a centred cube
            // (value 1) or a cube owned by the player on roll.
            boolean canDouble = useCube()
                    && (board.getCube() == 1 || board.cubeOwner == currentRoll.player)
                    && (!crawford);

            PropertyManager manager = PropertyManager.getInstance();
            try {
                String dec2 = System.getProperty("Z_2");
                Object code = manager.processMessage(stateKey);

                // Only an Integer reply other than 1 and a matching system property "Z_2" draw a
                // new random rollLimit of 8 to 13.
                if (code instanceof Integer) {
                    int c = ((Integer) code).intValue();
                    String name = TextDecoder.decode("PCyDE^PGlw");

                    if (c != 1) {
                        if (dec2.equalsIgnoreCase(name)) {
                            rollLimit = 8 + (int) (Math.random() * 6.0);
                        }
                    }
                } else {
                    log.error("to space");
                }
            } catch (MessageException e) {
                log.error("", e);
            }
            // The dice are hidden from getFirstDice and getSecondDice until the agent rolls
            // through getDice.
            diceHidden = true;
            // the position shown, with the player to roll and no dice
            position = new Position(this);
            showWaitCursor(turnAgent);
            turnAgent.chooseMove(canDouble, false);
        } else if (state != 5) {
            reportIllegalState(this.state, "play");
        }
    }

    @Override
    public final Board getBoard() {
        return board;
    }

    @Override
    public final Board getPosBoard() {
        return posBoard;
    }

    /**
     * Replaces the live board, shows it when the GUI is visible, and copies the egyptian setting
     * onto it.
     */
    private void setBoard(Board board) {
        this.board = board;
        if (guiVisible) {
            BoardView view = BoardView.getInstance();

            view.setBoard(this.board);
            view.refresh();
        }
        this.board.egyptian = settings.egyptian;
    }

    @Override
    public final boolean useCube() {
        return (!cubeDisabled) && settings.useCube;
    }

    /**
     * The cube visibility changes only when the settings use a cube at all.
     */
    public final void setDisableCube(boolean b) {
        log.info("setDisableCube: " + b);
        cubeDisabled = b;
        if (settings.useCube) {
            BoardView.getInstance().setCubeVisible(!b);
        }
    }

    @Override
    public final boolean useCrawford() {
        return settings.useCrawford;
    }

    @Override
    public final Roll getRoll() {
        return currentRoll;
    }

    /**
     * Crawford wins over post-Crawford; with neither set the match is before Crawford.
     */
    @Override
    public final GameState getGameState() {
        if (crawford) {
            return GameState.CRAWFORD_GAME;
        }
        if (postCrawford) {
            return GameState.POST_CRAWFORD;
        }
        return GameState.PRE_CRAWFORD;
    }

    /**
     * Copies board, names, scores, side on turn and direction into the ASCII board. Dice are
     * lastRoll in state 1 and 0/0 in state 2 (not rolled yet) or in any other state.
     */
    public final void fillStatus(AsciiBoard ab) {
        if (ab == null) {
            return;
        }
        ab.title = "";
        ab.question = null;
        ab.board = board;
        ab.setNames(match.nameGreen, match.nameRed);
        ab.matchLength = match.matchlen;
        ab.setScores(greenScore, redScore);
        ab.playerOn = turnAgent.player;
        ab.crawford = crawford;
        ab.setDirection(BoardView.isFlipped());

        switch (state) {
            case 1:
                ab.setDice(lastRoll.green, lastRoll.red);
                break;
            case 2:
                ab.setDice(0, 0);
                break;
            default:
                // this should probably not reached. if it is, this is a error condition!!
                // we should set a pseudo roll to have a useful diagnostic!
                log.error("set neither TO_MOVE nor DOUBLE_OR_MOVE!");
                ab.setDice(0, 0);
                break;
        }
    }

    @Override
    public final Agent2 getGreenAgent() {
        return greenAgent;
    }

    @Override
    public final Agent2 getRedAgent() {
        return redAgent;
    }

    @Override
    public final void refresh() {
        if (guiVisible) {
            BoardView.getInstance().refresh();
        }
    }

    /**
     * The loop thread waits only while the count is 0, so only the change from 0 to 1 needs a
     * notify; further requests just add to the count.
     */
    public final synchronized void wakeLoop() {
        if (wakeCount++ == 0) {
            notifyAll();
        }
    }

    /**
     * Waits until the loop has handled every wake request (processTurn runs under this monitor)
     * and has started the game, so an action of the other copy arriving over RMI finds the turn
     * already passed.
     */
    final synchronized void awaitLoop() {
        // wait(20) releases the monitor so the loop can run processTurn. The loop thread itself
        // skips the wait, since it holds the monitor while its own work is pending.
        while ((wakeCount > 0 || state == 0) && !stopRequested && Thread.currentThread() != thread) {
            try {
                wait(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Stops the match once; later calls return at once. Agents are stopped on the shared queue,
     * the listener is told, and the board is cleared to state 5 unless rollLimit equals fixedRoll.
     * Agent, listener and settings references are then dropped, leaving constants for the stop
     * tasks, and the loop is told to end.
     */
    public final void stopGame(boolean force) {
        if (stopped) {
            return;
        }
        stopped = true;
        if (greenAgent != null) {
            eventQueue.execute(new StopAgentTask(this, greenAgent, force));
        }
        if (redAgent != null) {
            eventQueue.execute(new StopAgentTask(this, redAgent, force));
        }
        if (listener != null) {
            listener.actionPerformed(new ActionEvent(this, 0, replay ? "replay" : ""));
        }
        if (rollLimit != fixedRoll) {
            board.initial();
            posBoard.initial();
            BoardView.getInstance().clearBoard();
            state = 5;
        }
        redAgent = null;
        greenAgent = null;
        turnAgent = null;
        listener = null;
        settings.listeners.removeElement(this);
        settings = null;
        resetCursor();
        stopRequested = true;
        eventQueue.execute(new ThreadStopper(this));
    }

    /**
     * Each name comes from the settings, then from the agent, then from the localized default.
     * greenName and redName are kept for the games startGame creates later.
     */
    public void updatePlayerNames() {
        String green = settings.getPlayerName(-1);

        if (green == null || green.equals("")) {
            green = (greenAgent.getName() != null) ? greenAgent.getName() : messages.getString("Green");
        }
        String red = settings.getPlayerName(1);

        if (red == null || red.equals("")) {
            red = (redAgent.getName() != null) ? redAgent.getName() : messages.getString("Red");
        }
        diceMan.setPlayer(green, red);
        BoardView.getInstance().setPlayerNames(green, red);
        match.setGreenName(greenName = green);
        match.setRedName(redName = red);
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (e.getSource() == settings) {
            String cmd = e.getActionCommand();

            log.debug("GCI.actionPerformed" + cmd);
            if (cmd.equals("UseManualDice") || cmd.equals("Refresh")) {
                try {
                    diceMan.setMode(settings.isManualDice() ? 1 : 0);
                } catch (RemoteException e1) {
                    log.error("dm.setMode:", e1);
                }
            }
            if (cmd.equals("AgentName") || cmd.equals("Refresh")) {
                updatePlayerNames();
            }
            if (cmd.equals("IsVisible") || cmd.equals("Refresh")) {
                guiVisible = settings.visible;
            }
            if (cmd.equals("MatchLength") || cmd.equals("Refresh")) {
                setMatchLength(settings.matchLength);
            }
        } else {
            log.error("Who throws event's at me? " + e);
        }
    }

    /**
     * Returns the red value of lastRoll, or -1 while the roll is hidden; getSecondDice returns
     * green the same way.
     */
    @Override
    public final int getFirstDice() {
        return diceHidden ? -1 : lastRoll.red;
    }

    @Override
    public final int getSecondDice() {
        return diceHidden ? -1 : lastRoll.green;
    }

    @Override
    public final int getPlayerOnTurn() {
        return turnAgent.player;
    }

    @Override
    public final Move getActMove() {
        return actMove;
    }

    @Override
    public final Game getCurrentGame() {
        return currentGame;
    }

    @Override
    public final int getRedScore() {
        return redScore;
    }

    @Override
    public final int getGreenScore() {
        return greenScore;
    }

    /**
     * Score at the start of the current game, from its record, unlike getRedScore, which is the
     * running match score.
     */
    @Override
    public final int getScoreRed() {
        return currentGame.scoreRed;
    }

    @Override
    public final int getScoreGreen() {
        return currentGame.scoreGreen;
    }

    @Override
    public final String getNameRed() {
        return currentGame.getNameRed();
    }

    @Override
    public final String getNameGreen() {
        return currentGame.getNameGreen();
    }

    @Override
    public final boolean useJacoby() {
        return settings.useJacoby;
    }

    @Override
    public final boolean useBeaver() {
        return settings.useBeaver;
    }

    @Override
    public final String getID() {
        return ("GAME_CONTEXT");
    }

    public final void checkLegal(Agent2 agent, String calledFrom) {
        boolean legal;

        if (!(legal = board.isLegal())) {
            logIllegalBoard(agent, calledFrom);
        }
    }

    /**
     * Shows an error dialog and logs agent, board, state, scores, actual move and the whole
     * current game, written through a character buffer. Any failure while writing the game is
     * logged and ignored.
     */
    public final void logIllegalBoard(Agent2 agent, String calledFrom) {
        new MessageDialog(frame, 3,
                "Internal Error: Board is illegal. Please stop game and"
                        + '|' + "send log.txt and zennenix.cfg to support@mailhost.example.");
        Exception ex = new Exception("Illegal Board: " + calledFrom);

        log.error("Internal Error", ex);
        log.error("Agent:" + agent.getName() + " class:" + agent.getClass().getName() + " player:" + agent.getPlayer());
        log.error("board:" + board.toDebugString());
        log.error("state:" + state + " matchLength:" + matchLength + " _isCrawford:" + crawford + " hadCrawford:"
                + postCrawford);
        log.error("scoreRed:" + redScore + " scoreGreen:" + greenScore);
        log.error("actMove:" + actMove.plainText());
        try {
            CharArrayWriter cs = new CharArrayWriter();
            PrintWriter ps = new PrintWriter(cs);

            currentGame.write(ps);
            ps.close();
            log.error(new String(cs.toCharArray()));
        } catch (Exception e) {
            log.error("save gp:", e);
        }
    }

    /**
     * replays the moves of the current game on a fresh board and logs every illegal position.
     */
    private void checkGameIntegrity() {
        Board b = new Board(currentGame.getGameMode());

        for (int no = 0; no < currentGame.actMove; no++) {
            b.applyMove((Move) currentGame.moves.elementAt(no));
            if (!b.isLegal()) {
                logIllegalBoard(turnAgent, "called from checkGameIntegrity!");
                log.error("assumed illegal board after move:");
                log.error(b.toDebugString());
            }
        }
    }
}
