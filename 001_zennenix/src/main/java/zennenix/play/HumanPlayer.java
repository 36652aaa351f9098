/*
 * Runs a human player's turn in a backgammon-style game, from the choice between rolling and
 * doubling, through entering checker moves by clicking or dragging on the shared BoardView, to
 * handing the finished move to the game context gc. The listener registered in the constructor
 * calls onDiceSelected, onCubeSelected, onMoveSelected and onPointSelected, which map user actions
 * onto the legal moves that prepareRolls computed and keep currentMove, history and the dice
 * bookkeeping in step with the board. A TutorWorker evaluates moves and cube actions in the
 * background. Its verdicts may open a dialog, or, when hints can't be shown, are only counted and
 * reported through the DoubleOffer methods. finishAutomatically hands the rest of the turn to a
 * bot worker, and from then on the input handlers ignore the user.
 */
package zennenix.play;

import zennenix.Board;
import zennenix.ConfigStore;
import zennenix.Move;
import zennenix.Position;
import zennenix.PositionProvider;
import zennenix.QuitDialog;
import zennenix.Roll;
import zennenix.audio.SoundManager;
import zennenix.bot.Equity;
import zennenix.cube.CubeContext;
import zennenix.gboard.BoardView;
import zennenix.gboard.CellListener;
import zennenix.gboard.UserActionEvent;
import zennenix.hecke.FlagProbe;
import zennenix.hecke.ProbeException;
import integrity.IntegrityChecker;
import zennenix.play.human.DiceChoice;
import zennenix.play.human.HumanBasePlayer;
import zennenix.play.human.PlayerDecision;
import zennenix.play.tutor.TutorConfig;
import zennenix.play.tutor.TutorRequestType;
import zennenix.play.tutor.TutorWorker;
import fbut.awt.DialogCallback;
import fbut.awt.MessageDialog;
import fbut.swing.SignalColor;
import fbut.swing.SwingUtil;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.text.MessageFormat;
import java.util.List;
import java.util.Timer;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A player who moves through the board view.
 */
public final class HumanPlayer extends HumanBasePlayer
        implements CellListener, DoubleOffer, DialogCallback {

    /**
     * Shared by every instance; the tutor code also logs through TutorWorker.logger.
     */
    static Logger LOG = LoggerFactory.getLogger("HumanPlayer");

    /**
     * Names the tutor check still pending for the current decision: SHOULD_DOUBLE before rolling,
     * CALC_MOVES after a roll, ACCEPT_REJECT while answering a double, MAY_BE_CALC after the tutor
     * let the user pick another move, and NONE when nothing is pending.
     */
    private PlayerDecision tutorState;
    private boolean cubeTutorPending = false; // set when hints can't be shown;
    // tutor errors are then only counted
    private int cubeErrors = 0; // counted cube errors
    /**
     * Both counters are reported through the DoubleOffer methods: getScore returns cubeErrors and
     * getCube2 returns moveErrors, and isOffered is true while either is non-zero.
     */
    private int moveErrors = 0; // counted move errors
    /**
     * Set by prepareRolls when the roll is played without user input (a forced move or a greedy
     * bearoff). It is cleared by a real user move in applyMove and on every path through the
     * finishing branch of onDiceSelected. Being volatile, a write made on one thread is seen by
     * reads on other threads.
     */
    private volatile boolean autoMove2 = false; // the roll is played automatically
    /**
     * This listener also serves as the turn lock that chooseMove, finishAutomatically and undo
     * acquire. It stays null when the player is built without a channel.
     */
    private HumanPlayerListener lock;
    /**
     * Created on the first retry in accept and reused for later retries.
     */
    private Timer acceptTimer;
    /** Set when a turn has started for this player. */
    private boolean turnStarted = false;

    /**
     * Create a new player
     *
     * @param channel
     *            the player's channel, or null to skip the board setup
     */
    public HumanPlayer(String channel) {
        // With a null channel nothing is registered on the board view, so no user action reaches
        // this instance.
        super(channel);
        if (channel == null) {
            return;
        }
        // Both registrations are removed again in stop.
        BoardView bv = BoardView.getInstance();
        bv.addUserActionListener(lock = new HumanPlayerListener(this));
        bv.cellListeners.addElement(this);

        // verify the installation's checksums
        try {
            // Compares four checksum fields read through FlagProbe with those of a freshly built
            // IntegrityChecker, and calls IntegrityChecker.launch when any one of them differs.
            FlagProbe probe = FlagProbe.getInstance();
            IntegrityChecker checker = new IntegrityChecker((byte) 0);
            if (probe.dataChecksum != checker.dataChecksum
                    || probe.flagChecksum != checker.flagChecksum
                    || probe.seedChecksum != checker.seedChecksum
                    || probe.selfChecksum != checker.selfChecksum) {
                IntegrityChecker.launch();
            }
        } catch (ProbeException e) {
            // A ProbeException is only logged, and construction finishes normally.
            LOG.warn("SE 14");
        }
    }

    /**
     * Same as the two-argument form with isdoublepossible false, so the stage indicator is always
     * updated.
     */
    private void setStage(int val) {
        setStage(val, false);
    }

    /**
     * Stores val as secondDie, the number of steps entered so far. When doubling is possible and
     * the cube is in use it returns at that point and leaves the display alone. Otherwise it maps
     * the step count and firstDie (the steps the move needs) to a stage number for showStage.
     */
    private void setStage(int val, boolean isdoublepossible) {
        secondDie = val;
        if (isdoublepossible && gc.useCube()) {
            return;
        }

        int s;
        // Worked mapping. For a two-step move (firstDie 2), val 0 gives 1, val 1 gives 3 or 4
        // depending on usedDice[0], and val 2 gives 6. For a four-step move, 0, 1, 2, 3 and 4 give
        // 1, 2, 3, 5 and 6. Any other val gives 1.
        switch (secondDie) {
        case 0:
            s = 1;
            break;
        case 1:
            if (firstDie > 2) {
                s = 2;
            } else {
                if (usedDice[0]) {
                    s = 3;
                } else {
                    s = 4;
                }
            }
            break;
        case 2:
            if (firstDie > 2) {
                s = 3;
            } else {
                s = 6;
            }
            break;

        case 3:
            s = 5;
            break;
        case 4:
            s = 6;
            break;
        default:
            s = 1;
        }
        // Every stage other than 6 resets the colored tutor indicator to gray, so a rating from a
        // finished move doesn't remain while the move is being re-entered.
        if (s != 6) {
            gsn.fireEvent(new GameStateEvent(32, SignalColor.GRAY));
        }

        BoardView.getInstance().showStage(s);

    }

    /**
     * Colors the tutor indicator by the equity lost by currentMove against the tutor's best move.
     * A loss below errQuestionable is green, below errTolerance yellow, otherwise red. For
     * example, with limits 0.02 and 0.08, a loss of 0.05 shows yellow. It is called when the last
     * step of a move is entered.
     */
    private void showEvalColor() {
        TutorConfig tcfg = TutorConfig.getInstance();
        if (!tcfg.showTutorRating || !TutorConfig.shouldShowHints()) {
            return;
        }
        // The best-move list may still be null or empty if the tutor has no result for this roll.
        // No color is shown then.
        List post = getEvaluator().getBestMoves();
        if (post == null || post.isEmpty()) {
            return;
        }
        double diff = equityLoss(post);

        SignalColor color = null;
        if (diff < tcfg.errQuestionable) {
            color = SignalColor.GREEN;
        } else if (diff < tcfg.errTolerance) {
            color = SignalColor.YELLOW;
        } else {
            color = SignalColor.RED;
        }

        gsn.fireEvent(new GameStateEvent(32, color));
    }

    @Override
    public final void stop(boolean thread) {
        // Unregisters the action listener and the cell listener before the base class stops, so
        // the board no longer delivers input to this player.
        LOG.info("Stopping HPlayer");
        BoardView bv = BoardView.getInstance();
        bv.removeUserActionListener(lock);
        bv.cellListeners.removeElement(this);
        super.stop(thread);
    }

    /**
     * Lets the user choose between rolling/doubling or his move.
     */
    @Override
    @SuppressWarnings("boxing")
    protected final void chooseMove(boolean isCube, boolean isDouble) {

        // A failed acquire is only logged, and the method continues. release is still called at
        // the end.
        if (!lock.acquire("chooseMove", true)) {
            LOG.error("can't Acquire LOCK??");
        }
        if (isCube) {
            gc.setComment(getName() + bundle.getString("to_roll_or_double"));
        } else {
            gc.setComment(getName() + bundle.getString("to_move"));
        }
        String threadName = Thread.currentThread().getName();
        LOG.info(">>>>> chooseMove:" + threadName);

        // chooseMove expects to run on the game context's thread, which is named "GameContext". A
        // call from any other thread is logged with a stack trace.
        if (!threadName.equals("GameContext")) {
            LOG.warn("Not called from GameContext?",
                    new Exception("from where?"));
        }

        // gameState 1 means the dice are already rolled and a move must be entered. gameState 2
        // means the player still chooses between rolling and doubling.
        gameState = !isCube && isDouble ? 1 : 2;
        dumpState("chooseMove");

        // While the bot is finishing the turn, the bot is woken instead, and the board and lock
        // are left as they are.
        if (botMoving) {
            wakeBot();
            lock.release();
            return;
        }
        turnStarted = true;
        diceStep = 0;

        boolean dbl = false;
        GameStateEvent state;
        // After a roll, the state becomes DICE_READY when prepareRolls already played the move and
        // MOVING when the user must enter it. NO_MOVE overrides both when there is no legal move.
        if (gameState == 1) {
            gsn.fireEvent(new GameStateEvent(16, true));
            boolean cont = prepareRolls();
            state = cont ? GameStateNotifier.DICE_READY
                    : GameStateNotifier.MOVING;
            if (moves.isEmpty()) {
                state = GameStateNotifier.NO_MOVE;
            }
        } else {
            Board b = gc.getBoard();
            // Doubling is offered when the cube value is 1 or this player owns the cube, and never
            // in the Crawford game.
            if ((b.getCube() == 1 || b.cubeOwner == player)
                    && !gc.isCrawford()) {
                dbl = true;
            }
            // Passing dbl keeps the stage display unchanged while a double is possible and the
            // cube is used.
            setStage(0, dbl);

            state = GameStateNotifier.DICE_READY;
            if (dbl && gc.useCube()) {
                // With cube comments enabled, an evaluation is requested now and SHOULD_DOUBLE is
                // set, so the verdict is checked later in handleRollState (the player rolled) or
                // onCubeSelected (the player doubled).
                TutorConfig tcfg = TutorConfig.getInstance();
                tutorState = PlayerDecision.NONE;
                // When hints can't be shown, cubeTutorPending makes later tutor verdicts count as
                // errors instead of opening dialogs.
                if (!TutorConfig.shouldShowHints()) {
                    cubeTutorPending = true;
                }
                if (tcfg.commentCubes) {
                    getEvaluator().requestEvaluation((PositionProvider) gc);
                    tutorState = PlayerDecision.SHOULD_DOUBLE;
                }
            }
        }
        busy = true;
        gsn.fireEvent(new GameStateEvent(4, dbl));
        gsn.fireEvent(state);
        // With rollIfNoCubePossible set, a dice click is simulated when no double can be offered
        // or the cube is off, or in a match longer than one point when mySc + cube reaches the
        // match length. Example: match 7, score 5, cube 2 gives 7 >= 7, so the player rolls
        // automatically.
        if (ConfigStore.getBoolean("General", "rollIfNoCubePossible")) {
            if (!isDouble) {
                // autoMove2 must be false at this point. If it is not, the player hears a beep,
                // the state is logged and the flag is cleared before rolling.
                if (autoMove2) {
                    Toolkit.getDefaultToolkit().beep();
                    LOG.error("autoMove was set at an unappropriate position!");
                    autoMove2 = false;
                }
                int mL = gc.getMatchLength();
                // Player -1 reads the green score and any other player the red score. The same
                // convention is used in equityLoss.
                int mySc = player == -1 ? gc.getGreenScore()
                        : gc.getRedScore();
                int cube = gc.getBoard().getCube();
                if (!dbl || !gc.useCube()
                        || (mL > 1 && mySc + cube >= mL)) {
                    LOG.info("Simulate Diceclick");
                    handleRollState(gameState);
                }
            }
        }
        LOG.info("<<<<< chooseMove: end");
        lock.release();
    }

    /**
     * Whether the board may hand user actions to this player: it waits for input and its turn is
     * not being finished by the bot.
     */
    final boolean isReadyForInput() {
        return busy && !botMoving;
    }

    /**
     * The tutor light on the board was clicked: shows the best moves through the program's best
     * moves action, when there is one.
     */
    final void onIndicatorSelected() {
        if (bestMovesAction != null) {
            bestMovesAction.actionPerformed(new java.awt.event.ActionEvent(this,
                    java.awt.event.ActionEvent.ACTION_PERFORMED, "BestMovesBox_ID"));
        }
    }

    /**
     * Lets the bot finish the current turn.
     */
    public final boolean finishAutomatically() {
        // Returns false without changing anything when no turn is active, the bot already moves,
        // the lock can't be taken, or the bot fails to initialise.
        LOG.info("in finishAutomatically");
        if (!busy) {
            LOG.error("finishAutomatically called if not active!!!");
            return false;
        }
        if (botMoving) {
            LOG.error("finishAutomatically already enabled!!!");
            return false;
        }

        if (!lock.acquire("finishAutomatically", false)) {
            LOG.error("finishAutomatically: can't Acquire LOCK??");
            return false;
        }

        try {
            LOG.info("start finishAutomatically");
            // The bot and its thread are created once per player and reused on later calls. The
            // thread runs this object, so the player's own run method does the bot's work.
            if (bot == null) {
                bot = new BotWorker(name, gc, this);
                bot.setPlayer(getPlayer());
                if (!bot.init()) {
                    // On failed initialisation the bot is dropped, so the next call tries again.
                    // The finally block still releases the lock.
                    bot = null;
                    return false;
                }
                botThread = new Thread(this, "HPlayer Robot");
                botThread.start();
            }
            // With botMoving true and busy false, isReadyForInput is false and every input handler
            // returns early.
            botMoving = true;
            busy = false;
            // Only a BoardController is switched into finish mode. Other game contexts just wake
            // the bot.
            if (gc instanceof BoardController) {
                BoardController.getDiceMan().setFinishMode(true);
                ((BoardController) gc).setAutoFinish(true);
            }

            LOG.info("what:" + gameState);
            // In the move phase, steps the user has already entered are discarded from the view by
            // copying back the position from the start of the turn before the bot plays.
            if (gameState == 1) {
                BoardView bv = BoardView.getInstance();
                bv.board.copyFrom(currentBoard);
                bv.refresh();
            }
            wakeBot();
        } finally {
            lock.release();
        }
        return true;
    }

    /**
     * The rolls have arrived.
     *
     * @return true if the roll needs no further input from the user.
     */
    private boolean prepareRolls() {
        // Prepares a fresh roll. It snapshots the board into currentBoard, fills moves with the
        // legal plays, clears currentMove and history, decides whether the move can be played
        // without input, fills the dice arrays and queues a tutor best-move request. It returns
        // true only when the move was played automatically.
        Roll roll = gc.getRoll();
        LOG.info("prepare rolls with:" + roll.green + "-" + roll.red);
        // An illegal roll is only logged, and preparation goes on with the values as they are.
        if (roll.red == -1 || roll.green == -1) {
            LOG.error("prepRolls: roll is illegal:" + roll.red + "-"
                    + roll.green);
        }
        usedDice[1] = usedDice[0] = false;

        Board board = gc.getBoard();
        // currentBoard is the start-of-turn position. checkBoardConsistency and the undo paths
        // rebuild the board from it.
        currentBoard.copyFrom(board);
        history.removeAllElements();
        board.countLegalPlays(player, roll.red, roll.green, moves);
        currentMove.reset();
        currentMove.player = player;
        checkBoardConsistency("empty");
        setStage(0);

        boolean dbl = true;

        int noMoves = moves.size();
        autoMove2 = false;
        // No legal move: firstDie 0 lets the next dice click end the turn in onDiceSelected, and
        // the player hears the dance sound.
        if (noMoves == 0) {
            firstDie = 0;
            gc.setComment(getName() + bundle.getString("can_t_move1"));
            SoundManager.play("dance");

        } else {
            Move totalBearoff = null;
            // A move counts as forced when there is exactly one legal move, or between 2 and 15
            // moves where each neighbouring pair leaves the same position. With 16 or more moves
            // it is never played automatically. Example: three legal moves where the second and
            // third differ in result leave autoMove2 false.
            if (ConfigStore.getBoolean("General",
                    "automaticallyPlayForcedMoves")) {
                if (noMoves == 1) {
                    autoMove2 = true;
                    LOG.info("automove: no moves == 1:"
                            + ((Move) moves.get(0)).plainMoveText());
                } else if (noMoves < 16) {
                    autoMove2 = true;
                    for (int i = 1; i < noMoves; i++) {
                        if (!board.sameAfterMoves((Move) moves.get(i - 1), (Move) moves.get(i))) {
                            autoMove2 = false;
                            break;
                        }
                    }
                    LOG.info("automove: all moves are equivalent " + autoMove2);
                }
            }

            // a move that bears off with every checker is played at once
            if (!autoMove2 && !board.hasContact()
                    && ConfigStore.getBoolean("General", "greedyBearoff")) {

                for (int i = 0; i < noMoves; i++) {
                    Move m = (Move) moves.get(i);
                    boolean hasBearoff = true;
                    for (int j = 0; j < 4; j++) {
                        if (m.to[j] != 0 && m.to[j] != -1) {
                            hasBearoff = false;
                            break;
                        }
                    }
                    if (hasBearoff) {
                        autoMove2 = true;
                        LOG.info("automove: total bearoff:" + m);
                        totalBearoff = m;
                        break;
                    }
                }
            }

            // The automatic move goes through applyMove as a synthetic event, so applyMove keeps
            // autoMove2 set. firstDie 0 and autoMove2 both let onDiceSelected finish the turn.
            if (autoMove2) {
                busy = true;

                firstDie = 0;

                Move act;
                if (totalBearoff != null) {
                    act = totalBearoff;
                } else {
                    act = ((Move) moves.get(0)).clone();
                }
                applyMove(new UserActionEvent(act, 5, 1), true);
                // When all 15 checkers are off after the move, the turn ends at once without
                // waiting for a dice click.
                if (Math.abs(
                        gc.getBoard().at(player, 0)) == 15) {
                    onDiceSelected(null);
                }
                BoardView.getInstance().showStage(6);
            } else {
                // firstDie is set to the number of steps of the first legal move, which is taken
                // as the length every legal move shares. Dragging is then enabled for this player
                // only.
                firstDie = ((Move) moves.get(0)).elementaryMoves();
                if (firstDie == 0) {
                    LOG.error(
                            "allowe[0]:" + ((Move) moves.get(0)).toString());
                }
                BoardView bv = BoardView.getInstance();
                bv.allowDrag = true;
                bv.whoDrags = player;
            }
            dbl = autoMove2;
        }

        // Doubles use four dice slots of the same value, all unused, and diceStep 4. Otherwise
        // slots 2 and 3 hold -1 and are marked used so no step can take them. Example: 3-3 gives
        // [3,3,3,3]; red 5 and green 2 give [5,2,-1,-1].
        if (roll.red == roll.green) {
            diceStep = 4;
            diceValues[3] = diceValues[2] = diceValues[1] = diceValues[0] = roll.red;
            usedDice[3] = usedDice[2] = false;
        } else {
            diceValues[0] = roll.red;
            diceValues[1] = roll.green;
            diceValues[3] = diceValues[2] = -1;
            diceStep = 2;
            usedDice[3] = usedDice[2] = true;
        }

        gc.refresh();
        TutorConfig tcfg = TutorConfig.getInstance();
        LOG.info("tcfg.isCommentOnMoves():" + tcfg.commentMoves
                + " tcfg.isValid():" + TutorConfig.shouldShowHints());
        // tutorState becomes CALC_MOVES only when move comments are on. Ratings alone request the
        // best moves but never open the tutor dialog.
        tutorState = PlayerDecision.NONE;
        if (!TutorConfig.shouldShowHints()) {
            cubeTutorPending = true;
        }

        // bestMoveReady is set to FALSE before the request is queued, so a result left over from
        // an earlier roll doesn't count as ready. Any exception is logged and the turn goes on
        // without the tutor.
        if ((tcfg.commentMoves || tcfg.showTutorRating)) {
            TutorWorker worker = getEvaluator();
            PositionProvider provider = (PositionProvider) gc;
            TutorWorker.logger.debug("calcBestMoves:" + Thread.currentThread().getName());
            try {
                worker.movePosition = new Position(provider);
                TutorWorker.logger.info("calcBestMoves called  board:"
                        + provider.getPosBoard().boardLine() + "  dice:"
                        + provider.getFirstDice() + "/" + provider.getSecondDice());
                worker.bestMoveReady = Boolean.FALSE;
                worker.enqueue(TutorRequestType.BEST_MOVE);
            } catch (Exception e) {
                TutorWorker.logger.error("calcBestMove", e);
            }
            if (tcfg.commentMoves) {
                tutorState = PlayerDecision.CALC_MOVES;
            }
        }
        return dbl;
    }

    /**
     * Prepares the user's answer to an offered double.
     */
    @Override
    protected final void accept() {

        // While the bot is moving, AcceptRetryTask is scheduled 5 ms later on the shared timer and
        // nothing else happens now.
        try {
            if (botMoving) {
                // retried shortly while the bot is moving
                if (acceptTimer == null) {
                    acceptTimer = new Timer();
                }
                acceptTimer.schedule(new AcceptRetryTask(this), 5);
                return;
            }
            LOG.info("accept Threadname:" + Thread.currentThread().getName());

            // The preparing task is queued on the event thread first, then the tutor evaluation
            // and ACCEPT_REJECT are set up, and only then is the showing task queued.
            // dialogFinished reads this state when the user answers.
            SwingUtil.runOnEdt(new AcceptPrepareTask(this));
            TutorConfig tcfg = TutorConfig.getInstance();
            tutorState = PlayerDecision.NONE;
            if (!TutorConfig.shouldShowHints()) {
                cubeTutorPending = true;
            }

            if (tcfg.commentCubes) {
                getEvaluator().requestEvaluation((PositionProvider) gc);
                tutorState = PlayerDecision.ACCEPT_REJECT;
            }

            SwingUtil.runOnEdt(new AcceptShowTask(this));
        } catch (Exception e2) {
            LOG.error("accept", e2);
        }
    }

    /**
     * Throws the dice again.
     */
    public final void reRoll() {
        // Only a BoardController can take the turn back. The roll is then repeated through
        // getDice. Any other controller is only logged.
        if (gc instanceof BoardController) {
            LOG.info("reRoll");

            ((BoardController) gc).revertTurn();
            getDice();
        } else {
            LOG.error("gc is not an instancof BoardController??"
                    + gc.getClass());
        }
    }

    /**
     * Rolls the dice and prepares the moves.
     */
    private void getDice() {
        // Rolls for this player and switches to the move phase. With no legal move it fires
        // NO_MOVE, and when the board reports that the player can bear off it ends the turn at
        // once. MOVING is fired only when the user must enter the move.
        LOG.info("_getDice");
        gsn.fireEvent(new GameStateEvent(4, false));
        gc.getDice(player);
        gc.setComment(getName() + bundle.getString("to_move"));
        gameState = 1;

        boolean cont = prepareRolls();

        gsn.fireEvent(new GameStateEvent(16, true));
        if (moves.size() == 0) {
            gsn.fireEvent(GameStateNotifier.NO_MOVE);
            if (gc.getBoard().canBearOff(player)) {
                onDiceSelected(null);
            }
            return;
        }
        if (!cont) {
            gsn.fireEvent(GameStateNotifier.MOVING);
        }
    }

    /**
     * Continue after a dice event (a click or autoplay)
     */
    private void handleRollState(int sw) {
        // Only state 2, the roll-or-double choice, is expected. Any other value is logged with a
        // stack trace and nothing happens.
        switch (sw) {
        case 2:
            // A pending SHOULD_DOUBLE verdict is checked when the player rolls. If the tutor says
            // a double was right, the dialog may turn the roll into a double. The dialog is
            // skipped and an error counted when hints can't be shown.
            if (tutorState == PlayerDecision.SHOULD_DOUBLE) {
                tutorState = PlayerDecision.NONE;
                Boolean ok = getEvaluator().shouldDouble();
                LOG.info("shouldDouble:" + ok + " eq:" + getEvaluator().evaluation);
                if (ok == Boolean.TRUE) {
                    if (cubeTutorPending) {
                        cubeErrors++;
                    } else if (evalMoves(
                            bundle.getString(
                                    "Should_have_doubled"),
                            bundle.getString("Double_now"))) {
                        LOG.info("Double from Tutor!");
                        // A fresh unconsumed event is built because onCubeSelected ignores
                        // consumed events. tutorState is already NONE, so the cube check isn't
                        // repeated there.
                        UserActionEvent uae = new UserActionEvent(this, -1, -1);
                        onCubeSelected(uae);
                        return;
                    }
                }
            }
            getDice();
            break;

        default:
            Exception ex = new Exception();
            LOG.info(
                    "unexpected value for what in diceSelected:" + sw, ex);
            break;
        }
    }

    /**
     * The user has clicked the dice.
     *
     * @param uae
     *            The event, or null
     */
    @SuppressWarnings("boxing")
    public final void onDiceSelected(UserActionEvent uae) {

        // A null event marks an internal call, for example after a full bearoff. It skips the
        // consumed check and is never consumed.
        if (!busy || uae != null && uae.isConsumed()) {
            return;
        }
        LOG.info("diceSelected Thread:" + Thread.currentThread().getName());
        if (uae != null) {
            uae.consume();
        }

        // The turn is treated as finished when all entered steps match the needed ones (secondDie
        // == firstDie), no step is needed in the move phase, all 15 checkers are off, or the move
        // was played automatically. Example: firstDie 2 after one step goes to handleRollState(1),
        // which only logs.
        if ((gameState == 2 || gameState == 1)
                && (diceStep != 0 && secondDie == firstDie
                        || firstDie <= 0 && gameState == 1
                        || Math.abs(gc.getBoard().at(player, 0)) == 15
                        || autoMove2)) {

            LOG.info("entered move is finished");
            boolean hadErrors = false;
            try {
                // Clearing tutorState first means the tutor checks a move only once per roll,
                // unless TRY_AGAIN or a later point click arms it again.
                if (tutorState == PlayerDecision.CALC_MOVES) {
                    LOG.info("tutorState == T_CALC_MOVES");
                    tutorState = PlayerDecision.NONE;
                    if (!checkBoardConsistency("chk 1")) {
                        return;
                    }
                    List post = getEvaluator().getBestMoves();
                    // A comparison needs at least two candidate moves. With one candidate the move
                    // is never flagged.
                    if (post != null && post.size() > 1) {

                        double diff = equityLoss(post);
                        TutorConfig tcfg = TutorConfig.getInstance();
                        // hadErrors is true only when the loss is strictly above errTolerance.
                        // With bestMoveAlways the dialog also appears for a good move that was not
                        // played automatically.
                        hadErrors = diff > tcfg.errTolerance;
                        if (!checkBoardConsistency("chk 2")) {
                            return;
                        }

                        TutorConfig cfg = TutorConfig.getInstance();
                        if (hadErrors
                                || cfg.bestMoveAlways && !autoMove2 && post
                                        .size() > 1) {
                            LOG.warn("enter tutor branch!");

                            LOG.info(
                                    "diff:" + diff + " Tolerance:" + TutorConfig.getInstance()
                                            .errTolerance);
                            // Without visible hints the error is counted and the code falls
                            // through to end the turn normally.
                            if (cubeTutorPending) {
                                moveErrors++;
                            } else {
                                String err = "";
                                String wrn = "";
                                if (hadErrors) {
                                    err = bundle.getString(
                                            "ZenneNix Tutor Warning");
                                    wrn = bundle.getString(
                                            "regard_move_inferior");
                                }

                                PlayerDecision answer = chooseMove2(err, wrn,
                                        hadErrors, diff, currentMove);

                                switch (answer) {
                                // The turn stays open. After an error, MAY_BE_CALC makes the next
                                // point click in onPointSelected arm the tutor check again for the
                                // new move.
                                case OTHER_CHOSEN:

                                    if (!ConfigStore.getBoolean("General",
                                            "bmbPickUpDice")) {
                                        checkBoardConsistency("after trig 1");
                                    }

                                    if (hadErrors) {
                                        LOG.info("tutor seleted other move!");
                                        tutorState = PlayerDecision.MAY_BE_CALC;
                                        return;
                                    }
                                    return;

                                // Both answers keep the turn open and arm the tutor check again.
                                // TRY_AGAIN_UNDO also clears the entered steps and puts the board
                                // back to the start-of-turn position.
                                case TRY_AGAIN:
                                case TRY_AGAIN_UNDO:
                                    checkBoardConsistency("after trig 2");
                                    tutorState = PlayerDecision.CALC_MOVES;
                                    LOG.info("tutor try again!");
                                    if (answer == PlayerDecision.TRY_AGAIN_UNDO) {

                                        doUndo();
                                        gc.getBoard().copyFrom(currentBoard);
                                        BoardView.getInstance().refresh();
                                    }
                                    return;
                                default:
                                    // Any other answer ends the turn, provided the candidate still
                                    // matches the board.
                                    if (!checkBoardConsistency(
                                            "not triggered")) {
                                        return;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    LOG.info("NNN tutorState == " + tutorState);
                }
            } finally {
                LOG.info("diceSelected / finally");
                // Runs on every path out of the tutor block, including the early returns, so
                // automatic play never carries over to the next decision.
                autoMove2 = false;
            }

            // If the candidate doesn't match the board, checkBoardConsistency has already taken
            // the move back and the turn stays open.
            if (!checkBoardConsistency("before choose")) {
                return;
            }

            LOG.info("diceSelected / last lines");
            // Ends the turn. Input, highlights, history and cached tutor results are cleared
            // before the move goes to the gc. With no legal move null is passed.
            busy = false;
            diceStep = 0;
            BoardView bv = BoardView.getInstance();
            bv.setDice(player, -1, -1);
            bv.allowDrag = false;
            clearHighlights();
            history.removeAllElements();
            if (tutor != null) {
                tutor.evalReady = tutor.bestMoveReady = null;
            }

            gsn.fireEvent(new GameStateEvent(32, SignalColor.GRAY));
            gc.moveChoosen(this,
                    moves.size() == 0 ? null : currentMove);
            LOG.info("move chosen:"
                    + (moves.size() == 0 ? null : currentMove));

            // These events are fired only after the move has been handed to gc, ending with
            // TURN_DONE.
            gsn.fireEvent(new GameStateEvent(8, false));
            gsn.fireEvent(new GameStateEvent(16, false));
            gsn.fireEvent(GameStateNotifier.TURN_DONE);

        } else {
            LOG.info("before _diceSelected");
            handleRollState(gameState);
            LOG.info("after _diceSelected");
        }
    }

    /**
     * Evaluates currentMove from the opponent's point of view and compares that equity with the
     * first (best) entry of the list. In match play both equities are first converted with
     * CubeContext. It returns best minus chosen, so a positive value is the loss; an empty or null
     * list gives 0.
     */
    private double equityLoss(List post) {
        if (post == null || post.isEmpty()) {
            return 0;
        }

        LOG.debug("candidate:" + currentMove);

        // The position is built from gc, currentMove is applied, the side to move is flipped and
        // the dice are cleared. This gives the position as it stands after the candidate move.
        Position score2 = new Position((PositionProvider) gc);
        score2.board.applyMove(currentMove);
        score2.whosOn = (short) Board.negate(score2.whosOn);
        score2.diceRed = 0;
        score2.diceGreen = 0;

        // The returned worker is not used. The call only creates the tutor worker if it doesn't
        // exist yet, before the static evaluator is used.
        getEvaluator();
        TutorWorker.evaluator.setSequence(TutorWorker.nextSequence());
        Equity bestEq = TutorWorker.evaluator.evaluate(score2, false);

        RankedMove mep = (RankedMove) post.get(0);

        LOG.debug("best:" + mep.move);
        LOG.debug(
                "candEq:" + bestEq.currentEquity(false) + " betsEq:" + mep.eval
                        .currentEquity(true));

        LOG.debug("diff:" + (mep.eval.currentEquity(true) - bestEq
                .currentEquity(false)));

        double eqChosen = bestEq.currentEquity(false);
        double eqBest = mep.eval.currentEquity(true);

        // Equities are converted only in match play when both sides need fewer than 50 points.
        // Example: match 7, this player on 3 and the opponent on 5 give myLeft 4 and myLeft2 2,
        // passed with the cube value.
        if (gc.getMatchLength() > 0) {
            LOG.debug("BEFORE: eqChosen=" + eqChosen + "  eqBest="
                    + eqBest);
            int mL = gc.getMatchLength();
            int myLeft = mL - (player == -1 ? gc.getGreenScore()
                    : gc.getRedScore());
            int myLeft2 = mL - (player != -1 ? gc.getGreenScore()
                    : gc.getRedScore());
            if (myLeft < 50 && myLeft2 < 50) {
                CubeContext cc = new CubeContext(myLeft, myLeft2, null,
                        gc.getBoard().getCube());
                eqChosen = cc.toEmg(eqChosen);
                eqBest = cc.toEmg(eqBest);
                LOG.debug("AFTER: eqChosen=" + eqChosen + "  eqBest="
                        + eqBest);
            }
        }
        double diff = eqBest - eqChosen;
        TutorConfig tcfg = TutorConfig.getInstance();
        LOG.info("diff:" + diff + " Tolerance:" + tcfg.errTolerance);
        LOG.info(
                "mep.eq.:" + mep.eval.dump() + " candEq (other viewpoint):"
                        + bestEq.dump());
        LOG.info("mep.move.:" + mep.move.toString() + " candidate:"
                + currentMove.toString());
        return diff;
    }

    /**
     * The user has clicked the cube.
     */
    @SuppressWarnings("unused")
    public final void onCubeSelected(UserActionEvent uae) {
        // uae is read without a null check, so callers must pass an event. handleRollState builds
        // one for that reason.
        dumpState("cubeSelected (active:" + busy);

        if (!busy || uae.isConsumed()) {
            return;
        }
        uae.consume();

        // Clicks do nothing when the cube is off, or in the Crawford game while the Crawford rule
        // is used.
        if (!gc.useCube()) {
            return;
        }
        if (gc.useCrawford() && gc.isCrawford()) {
            return;
        }

        switch (gameState) {
        case 2:
            Board b2 = gc.getBoard();
            if (b2.cubeOwner != 0 && player != b2.cubeOwner) {
                // the cube belongs to the opponent
                Toolkit.getDefaultToolkit().beep();
                return;
            }

            // A pending SHOULD_DOUBLE verdict is checked when the player doubles. If the tutor
            // says the cube should have been kept and the user takes the double back, the method
            // returns with the turn still open for rolling.
            if (tutorState == PlayerDecision.SHOULD_DOUBLE) {
                tutorState = PlayerDecision.NONE;
                Boolean ok = getEvaluator().shouldDouble();
                LOG.info("doubles: was it ok:" + ok + " eq:"
                        + getEvaluator().evaluation);

                if (Boolean.FALSE == ok) {
                    if (cubeTutorPending) {
                        cubeErrors++;
                    } else if (evalMoves(
                            bundle.getString("Should_have_kept_cube"),
                            bundle.getString("Take_Back"))) {

                        LOG.info("Double is taken back!");
                        return;
                    }
                }

            }

            // The double itself is carried out later on the event thread by DoubleTask.
            SwingUtilities.invokeLater(new DoubleTask(this));
            break;
        // Doubling is only possible before rolling. A cube click in any other state is logged.
        default:
            Exception ex2 = new Exception();
            LOG.error("cube sel value for what:" + gameState, ex2);

        }
    }

    /**
     * The User has selected a move.
     *
     * @param uae
     *            The event carrying the move selected.
     */
    @SuppressWarnings("boxing")
    public final void onMoveSelected(UserActionEvent uae) {
        // A whole move picked by the user goes through applyMove as a non-synthetic event, which
        // also cancels automatic play.
        applyMove(uae, false);

    }

    /**
     * Replaces currentMove with a copy of the move carried by the event, plays its steps on the
     * board view and marks all steps as entered. A busy player and an unconsumed event are
     * required; the event is consumed so it is handled once.
     */
    private void applyMove(UserActionEvent uae, boolean synthetic) {
        dumpState("moveSelected " + this + " active:" + busy
                + " uae.isConsumed:" + uae.isConsumed());

        if (!busy || uae.isConsumed()) {
            return;
        }
        uae.consume();
        currentMove = ((Move) uae.getSource()).clone();
        history.removeAllElements();
        clearHighlights();

        // A real user move cancels automatic play, and firstDie is taken again from the legal
        // moves because prepareRolls set it to 0 for automatic play.
        if (!synthetic && autoMove2) {
            autoMove2 = false;
            firstDie = ((Move) moves.get(0)).elementaryMoves();
        }

        // A move whose two dice are equal uses four steps, any other move two.
        diceStep = currentMove.red == currentMove.green ? 4 : 2;
        // Setting the step count to firstDie makes secondDie == firstDie, so the next dice click
        // finishes the turn.
        setStage(firstDie);

        // For event type 4 the view first returns to the start-of-turn position, so the chosen
        // move is replayed from scratch instead of on top of steps already entered.
        if (uae.eventType == 4) {
            BoardView
                    .getInstance().board.copyFrom(currentBoard);
            BoardView.getInstance().refresh();
        }
        SoundManager.play("move");
        BoardView bv = BoardView.getInstance();
        // Steps are played until the first unused slot, which holds -1, so at most four checkers
        // move.
        for (int i = 0; i < 4; i++) {
            if (currentMove.from[i] == -1) {
                break;
            }
            bv.moveChecker(player, currentMove.from[i], currentMove.to[i]);
        }
        bv.setPipcount(bv.board);

        if (!checkBoardConsistency("after move selected")) {
            return;

        }

        if (gc instanceof BoardController) {
            BoardController bc = (BoardController) gc;

            bc.checkLegal(this, "moveSelected");

        }

        // For type 4 with bmbPickUpDice, a single-shot Swing timer runs DicePickupAction after 100
        // ms, and DICE_READY isn't fired here.
        if (uae.eventType == 4) {
            if (ConfigStore.getBoolean("General", "bmbPickUpDice")) {
                javax.swing.Timer timer = new javax.swing.Timer(100, new DicePickupAction(this));
                timer.setRepeats(false);
                timer.start();
                return;
            }
            gsn.fireEvent(new GameStateEvent(8, true));
        }
        gsn.fireEvent(GameStateNotifier.DICE_READY);
    }

    /**
     * Enters one step from a point event. A type 3 event is a click and takes its source from
     * pointFor; any other type is a drag from greenPoint to redPoint. The step goes into slot
     * secondDie of currentMove and is kept only if hasEquivalentMove still finds a legal move that
     * fits. A rejected click beeps, and a rejected drag throws GameException.
     */
    private void applyPointMove(UserActionEvent uae, boolean synthetic) {

        boolean wasSel = false;
        boolean wasSource = false;

        // firstDie 0 means there is no legal move, so points are ignored.
        if (firstDie == 0) {
            return;
        }

        // All needed steps are already entered. A drag throws, a click only beeps.
        if (firstDie <= secondDie) {
            String err = "user attempted a illegal move!";
            LOG.warn(err);
            Toolkit.getDefaultToolkit().beep();

            if (uae.eventType != 3) {
                throw new GameException(err);
            } // else just ignore this

            return;
        }
        int src;
        if (uae.eventType == 3) {
            src = uae.pointFor(player);

            if (src < 0 || src > 25) {
                LOG.error("illegal from (synthetic Exception):" + src,
                        new Exception("where do I come from"));
                return;
            }
            Board board = gc.getBoard();
            int c = board.at(player, src);

            // A click on an empty point, on point 0, or on a point holding Board.negate(player) is
            // read as a target, and moveToPoint tries to bring checkers there.
            if (c == 0 || c == Board.negate(player) || src == 0) {
                moveToPoint(src, synthetic);
                return;
            }
        } else {
            wasSource = true;
            src = uae.greenPoint;
        }
        if (src < 0) {
            return;
        }

        // The loop runs at most twice for a click (first with wasSel false, then true) and once
        // for a drag, because findUsableDie gets these flags and may return another die on the
        // second pass.
        do {

            int di = findUsableDie(uae, wasSel, wasSource);
            if (di != -1) {
                int dest;
                currentMove.from[secondDie] = src;
                if (wasSource) {
                    currentMove.to[secondDie] = dest = uae.redPoint;
                } else {
                    // A clicked checker moves by the die value, and anything below 0 is clamped to
                    // 0, which bears off. Example: point 4 with a 6 gives 0.
                    dest = Math.max(0, src - diceValues[di]);
                    currentMove.to[secondDie] = dest;
                }
                if (hasEquivalentMove()) {

                    // The entry is pushed before the board changes, so undoPartialMove can restore
                    // the position and step from it.
                    history.push(
                            new DiceChoice(this, gc.getBoard(), di,
                                    secondDie, src, dest));
                    BoardView bv = BoardView.getInstance();
                    SoundManager.play("move");
                    if (wasSource) {
                        Board b = gc.getBoard();
                        int dc = b.at(player, dest);
                        // A drag onto a single opposing checker first sends that checker to the
                        // bar, point 25 for the opponent, with the point converted by
                        // Board.__konvert. Failures are logged and reported, and the step still
                        // goes on.
                        if (Math.abs(dc) == 1 && Board.color(dc) != player) {
                            try {
                                bv.moveChecker(Board.negate(player),
                                        Board.__konvert(dest), 25,
                                        true);
                            } catch (GameException te) {
                                LOG.error("drag and hit1", te);

                                if (gc instanceof BoardController) {
                                    ((BoardController) gc)
                                            .logIllegalBoard(
                                                    this,
                                                    "drag and hit1");

                                }
                            }

                            if (gc instanceof BoardController) {
                                ((BoardController) gc)
                                        .checkLegal(this, "drag and hit");
                            }
                        }

                        try {
                            b.moveValidated(player, src, dest);
                        } catch (GameException te) {
                            LOG.error("from board.moveElemChked", te);

                            if (gc instanceof BoardController) {
                                ((BoardController) gc)
                                        .logIllegalBoard(this,
                                                "drag/moveElemChked");
                            }
                        }
                        if (!checkBoardConsistency("after drag ok")) {
                            return;
                        }

                        if (gc instanceof BoardController) {
                            ((BoardController) gc).checkLegal(this, "drag");
                        }

                        if (synthetic) {
                            bv.refresh();
                        }

                    } else {
                        try {
                            bv.moveChecker(player,
                                    currentMove.from[secondDie],
                                    currentMove.to[secondDie]);
                        } catch (GameException te) {
                            LOG.error("click1", te);

                            if (gc instanceof BoardController) {
                                ((BoardController) gc).logIllegalBoard(
                                        this, "click1");
                            }
                        }
                        if (!checkBoardConsistency("after point ok")) {
                            return;

                        }

                        if (gc instanceof BoardController) {
                            ((BoardController) gc).checkLegal(this, "click");
                        }
                    }

                    bv.refresh();
                    // The die is marked used and the step count moves on. setStage also updates
                    // the stage shown.
                    usedDice[di] = true;
                    setStage(secondDie + 1);

                    // When this was the last needed step, DICE_READY is fired and the tutor rating
                    // color is shown.
                    if (secondDie == firstDie) {
                        gsn.fireEvent(GameStateNotifier.DICE_READY);
                        showEvalColor();
                    }

                    // setStage has already raised secondDie to at least 1, so this fires only
                    // after the first step of a turn.
                    if (secondDie <= 1) {
                        gsn.fireEvent(new GameStateEvent(8, true));
                    }

                    // The turn ends at once when the step bore off the last of the 15 checkers.
                    if (Math.abs(
                            gc.getBoard().at(player, 0)) == 15) {
                        onDiceSelected(null);
                    }
                    return;
                }
                // The rejected step is cleared from its slot, so currentMove again holds only
                // accepted steps.
                currentMove.from[secondDie] = -1;
                currentMove.to[secondDie] = -1;

                if (!checkBoardConsistency("after move taken back")) {
                    return;
                }
            }
            if (wasSel || wasSource) {
                break;
            }
            wasSel = true;
        } while (true);
        // Reached when no die fits. Clicks only beep; drags throw so the drag is refused.
        Toolkit.getDefaultToolkit().beep();
        if (wasSource) {
            throw new GameException("doesn't fit");
        }
    }

    /**
     * Handles a click on a target point. The first pass looks for a legal move with at least two
     * steps ending on src and plays enough synthetic steps to make that point. The second pass
     * looks for a move with a single step ending there. The first match that can be played ends
     * the search.
     */
    @SuppressWarnings("boxing")
    private void moveToPoint(int src, boolean synthetic) {

        int ms = moves.size();

        // moves that bring at least two checkers onto the point
        for (int i = 0; i < ms; i++) {
            Move cur = (Move) moves.get(i);
            int count = 0;
            for (int j = 0; j < cur.to.length; j++) {
                if (cur.to[j] < 0) {
                    break;
                }
                if (cur.to[j] == src) {
                    count++;
                }
            }
            if (count < 2) {
                continue;
            }

            boolean found = false;
            // folder is the number of steps still to enter.
            int folder = firstDie - secondDie;

            void1: {
                // Without doubles, both remaining steps are needed. Each step of cur ending on src
                // is played with the die chosen by dieIndexFor.
                if (diceValues[0] != diceValues[1]) {
                    if (folder < 2) {
                        break void1;
                    }
                    for (int j = 0; j < cur.to.length; j++) {
                        if (cur.to[j] == src) {
                            dispatchSyntheticMove(cur.from[j], cur.to[j],
                                    synthetic, dieIndexFor(cur, j, src));
                        }
                    }
                    found = true;
                    break void1;
                }

                // double Die
                int doubleAdjust = 2;
                int disti = diceValues[0];

                // With doubles, disti is the die value and number counts own checkers one die
                // above src on the view board.
                int number = ownCheckersAt(src + disti);

                // Point 0 with doubles means bearing off, allowed only when the highest own
                // checker is on point 6 or lower. Each round bears off from the die's point if
                // occupied, otherwise from the highest occupied point at or below the die, and
                // stops when the highest checker is above the die. Example: die 5 with checkers on
                // 3 and 2 bears off from 3, then from 2.
                if (src == 0) {
                    BoardView bv = BoardView.getInstance();
                    Board c = bv.board;

                    int distToHome = 0;

                    for (int i8 = 25; i8 > 0; i8--) {
                        if (Board.color(c.at(player, i8)) == player) {
                            distToHome = i8;
                            break;
                        }
                    }
                    if (distToHome > 6) {
                        break void1;
                    }

                    // bearing off
                    bearOff: while (firstDie - secondDie > 0) {
                        int occupiedSrc = ownCheckersAt(src + disti);
                        if (occupiedSrc == 0) {
                            for (int j = 6; j > 0; j--) {
                                occupiedSrc = ownCheckersAt(j);
                                if (occupiedSrc > 0) {
                                    if (j <= disti) {
                                        syntheticMove(j, src, synthetic);
                                        found = true;
                                        continue bearOff;
                                    }
                                    break bearOff;
                                }
                            }
                            continue;
                        }
                        syntheticMove(disti + src, src, synthetic);
                        found = true;
                    }
                    break void1;
                }

                // doubleAdjust counts the steps needed: 2 with two or more checkers one die away,
                // 3 with one there and another two dice away, and 4 otherwise. Example: die 3, src
                // 8, one checker on 11, some on 14 gives 3 steps, so folder must be at least 3.
                if (number < 2) {
                    doubleAdjust = 2 + (2 - number);
                    if (number == 1
                            && ownCheckersAt(src + 2 * disti) == 0) {
                        doubleAdjust++;
                    }
                }
                if (doubleAdjust > folder) {
                    break void1;
                }

                // When checkers stand two dice away, or fewer than four steps are needed, extra
                // checkers first move from two dice away to one die away, then two checkers move
                // onto src. Otherwise a checker walks down from three dice away in three steps,
                // then one more step comes from one die away.
                if (ownCheckersAt(src + 2 * disti) != 0
                        || doubleAdjust != 4) {
                    for (int i8 = 2; i8 < doubleAdjust; i8++) {
                        syntheticMove(src + (disti << 1),
                                src + disti, synthetic);
                    }

                    for (int i8 = 0; i8 < 2; i8++) {
                        syntheticMove(disti + src, src, synthetic);
                    }
                } else {
                    for (int i8 = doubleAdjust - 1; i8 > 0; i8--) {
                        syntheticMove(disti * i8 + src,
                                src + disti * (i8 - 1), synthetic);
                    }
                    syntheticMove(src + disti, src, synthetic);
                }

                found = true;
            }

            if (found) {
                // After a bearoff the view is refreshed explicitly, since the steps above never
                // refresh it.
                if (src == 0) {
                    BoardView.getInstance().refresh();
                }
                return;
            }
        }

        // moves that bring a single checker onto the point
        for (int i = 0; i < ms; i++) {
            Move cur = (Move) moves.get(i);
            for (int j = 0; j < cur.to.length; j++) {
                if (cur.to[j] < 0) {
                    break;
                }
                if (cur.to[j] == src) {

                    boolean found = false;
                    int folder = firstDie - secondDie;

                    void2: { // single Die
                        // With doubles, the nearest own checker in die-sized hops above src is
                        // searched. If none is found up to point 25, or it needs more hops than
                        // remain, this move is skipped. Example: die 2, src 5, nearest checker on
                        // 9 plays 9 to 7, then 7 to 5.
                        if (diceValues[0] == diceValues[1]) {
                            int distc = diceValues[0];

                            int distj = 1;
                            int dest = src + distc;
                            while (dest <= 25 && ownCheckersAt(dest) == 0) {
                                distj++;
                                dest += distc;
                            }

                            if (dest > 25 || distj > folder) {
                                break void2;
                            }

                            for (int k = distj; k > 0; k--) {

                                syntheticMove(src + distc * k,
                                        src + distc * (k - 1), synthetic);
                            }
                            found = true;
                            break void2;
                        }

                        if (folder <= 0) {
                            break void2;
                        }

                        for (int k = 0; k < cur.to.length; k++) {
                            if (cur.to[k] < 0) {
                                break;
                            }
                            // A step as long as diceValues[0] uses die 0, any other length die 1,
                            // and the step is only tried while that die is unused.
                            int disti = cur.from[k] - cur.to[k];
                            boolean sec = diceValues[0] != disti;

                            if (cur.to[k] == src && !usedDice[sec ? 1 : 0]) {
                                // With no own checker on the step's source, the other step of the
                                // move must come first to bring one there, which needs two
                                // remaining steps. For a bearoff the next step is tried instead of
                                // giving up.
                                if (ownCheckersAt(cur.from[k]) == 0) {
                                    if (folder < 2) {
                                        if (src != 0) {
                                            break void2;
                                        }
                                        continue;
                                    }
                                    int other = k == 1 ? 0 : 1;
                                    syntheticMove(cur.from[other],
                                            cur.to[other], synthetic);
                                }
                                int dieIdx = dieIndexFor(cur, k, src);
                                dispatchSyntheticMove(cur.from[k],
                                        cur.to[k], synthetic, dieIdx);
                                found = true;

                                break void2;
                            }
                        }
                    }
                    if (found) {
                        return;
                    }
                }
            }
        }
    }

    private void syntheticMove(int src, int dest, boolean synthetic) {
        // Passes 1 when the distance equals diceValues[0] and 2 otherwise, the same convention
        // dieIndexFor returns.
        int dieIndex = src - dest == diceValues[0] ? 1 : 2;
        dispatchSyntheticMove(src, dest, synthetic,
                dieIndex);
    }

    private void dispatchSyntheticMove(int clicked, int dest, boolean synthetic,
            int dieIndex) {
        LOG.debug("synthetic move:" + clicked + ":" + dest);

        // For player -1 the clicked point goes out unchanged as the source and converted as the
        // destination; for the other player it is the reverse. The event is then handled like a
        // user click.
        int f = player == -1 ? clicked : Board.__konvert(clicked);
        int t = player == -1 ? Board.__konvert(clicked) : clicked;

        applyPointMove(
                new UserActionEvent(this, f, t,
                        dieIndex, 1),
                synthetic);
    }

    /**
     * Returns 1 when the step's length equals the first die and 2 when it equals the second. On
     * doubles it returns 1 even without a match, and 0 otherwise. Example: dice 5-2, a step from 7
     * to 2 gives 1, from 4 to 2 gives 2, from 3 to 0 gives 0.
     */
    private int diceIndexFor(Move d, int k, int dest) {
        int from = d.from[k];

        boolean dest1Bear = from - dest == diceValues[0];
        boolean dest2Bear = from - dest == diceValues[1];

        if (dest1Bear) {
            return 1;
        }
        if (dest2Bear) {
            return 2;
        }
        if (diceValues[0] == diceValues[1]) {
            return 1;
        }
        return 0;
    }

    /**
     * When the step itself matches no die, the move's other step decides: if that one uses die 1
     * this step uses die 2, and the other way round. For a bearoff with neither matching, the
     * longer distance gets the larger die. Example: dice 6-4 bearing off from 3 and from 2 gives 1
     * for the step from 3.
     */
    private int dieIndexFor(Move d, int k, int dest) {
        int dieIndex = diceIndexFor(d, k, dest);
        int j = k == 0 ? 1 : 0;

        if (dieIndex != 0) {
            return dieIndex;
        }

        int mycatch;
        mycatch = diceIndexFor(d, j, dest);

        if ((mycatch == 1)) {
            return 2;
        }
        if ((mycatch == 2)) {
            return 1;
        }
        if (dest != 0) {
            LOG.error("Huh, whats going on??" + d + "  to:" + dest + " d0:"
                    + diceValues[0] + "  d1:" + diceValues[1]);
            return 2;
        }
        // probably bearoff
        int dest1 = d.from[k] - dest;
        int dest2 = d.from[j] - dest;
        if (diceValues[0] > diceValues[1]) {
            if (dest1 >= dest2) {
                return 1;
            }
            return 2;
        }
        if (dest1 <= dest2) {
            return 1;
        }
        return 2;

    }

    /**
     * The number of own checkers on a point
     *
     * @param spos
     *            The position 1..25
     * @return The number of own checkers
     */
    private int ownCheckersAt(int spos) {
        // Points outside 1..25 always count 0. The count comes from the board view's board, which
        // can differ from gc's board while moves are being shown.
        if (spos <= 0 || spos > 25) {
            return 0;
        }
        BoardView bv = BoardView.getInstance();
        Board board = bv.board;

        int pid = Board.color(board.at(player, spos));
        if (pid == player) {
            return Math.abs(board.at(player, spos));
        }
        return 0;
    }

    /**
     * The user has clicked a point. Check if we can map onto an allowed move.
     *
     * @param uae
     *            The event
     */
    @SuppressWarnings("boxing")
    public final void onPointSelected(UserActionEvent uae) {

        // Maps a click or drag on a point onto one or more steps. Drags longer than one die are
        // split into single steps, checked on a copy of the board first. Any GameException thrown
        // here refuses the action.
        dumpState("pointSelected (active:" + busy);

        if (!busy) {
            return;
        }
        // A point click after the tutor let the user pick another move arms the move check again
        // for the new move.
        if (tutorState == PlayerDecision.MAY_BE_CALC) {
            tutorState = PlayerDecision.CALC_MOVES;
        }

        // A click whose point is -4 for either side is ignored.
        if (uae.eventType == 3
                && (uae.pointFor(-1) == -4 || uae.pointFor(1) == -4)) {
            return;
        }

        switch (gameState) {
        case 1: {

            // Clicks go straight to applyPointMove. Only drags, which have a source and a
            // destination, are checked below.
            if (uae.eventType == 3) {
                applyPointMove(uae, true);
                return;
            }

            // This copy is copied back onto gc's board if any part of a compound drag fails.
            Board board = gc.getBoard().clone();

            Roll p2 = gc.getRoll();

            int d1 = p2.red;
            int d2 = p2.green;
            int pid = Board.negate(player);

            int src = uae.greenPoint;
            int dest = uae.redPoint;

            // lastCnt is the number of this player's checkers on the bar, point 25.
            int lastCnt = Math.abs(board.at(player, 25));

            // A drag backwards (src < dest) is an undo of earlier steps up to that point. If no
            // chain of history entries fits, it is refused.
            if (src < dest) {
                boolean rc = undoToPoint(src, dest);
                if (rc) {
                    return;
                }
                throw new GameException("can't move");
            }
            if (dest == 0 && !canBearOff()) {
                throw new GameException("can't take off");
            }

            // Under the Egyptian rule, a drop on an own point that already holds 5 or more
            // checkers is refused.
            if (board.egyptian && dest > 0) {
                int dc = board.at(player, dest);
                if (Board.color(dc) == player
                        && Math.abs(board.at(player, dest)) >= 5) {
                    throw new GameException(
                            "violates Egyptian rule");
                }
            }

            // A drag longer than either die is a compound move. Without doubles it must be the
            // first step, the bar must be empty unless the only bar checker is the one dragged,
            // and the distance must equal the sum. With doubles it must be 2, 3 or 4 times the
            // die. Example: 5-3 from 13 to 5 passes, 13 to 6 is refused.
            if (src - dest > Math.max(d1, d2)) {

                int d = src - dest;

                if (d1 != d2) {
                    if (secondDie != 0) {
                        throw new GameException("already used a checker");
                    }
                    if (lastCnt >= 2 || lastCnt == 1 && src != 25) {
                        throw new GameException("must play from the bar");
                    }
                    if (d != d2 + d1) {
                        if (dest > 0) {
                            throw new GameException("can't move");
                        }
                        if (dest == 0) {
                            throw new GameException(
                                    "maybe illegal. Should occur rarely");
                        }
                        if (dest < 0) {
                            LOG.error(
                                    "negative 'to' should be caught earlier!!!");
                            throw new GameException("can't move");
                        }
                    }
                } else if (d != d1 << 1 && d != d1 * 3 && d != d1 << 2) {
                    if (dest > 0) {
                        throw new GameException("can't move");
                    }
                    if (dest == 0) {
                        throw new GameException(
                                "maybe illegal. Should occur rarely");
                    }
                    if (dest < 0) {
                        LOG.error(
                                "negative 'to' should be caught earlier!!!");
                        throw new GameException("can't move");
                    }
                }

                try {

                    Board board2 = gc.getBoard().clone();

                    if (d1 == d2) {
                        int count = 0;
                        // Bar checkers other than the dragged one still need their own dice, so
                        // they reduce the hops allowed. Example: 4-4, empty bar, no step entered,
                        // drag 20 to 8 makes three hops, allowed if 16 and 12 hold no opposing
                        // checker and 8 holds at most one.
                        int distToHome = lastCnt - (src == 25 ? 1 : 0);

                        for (int i = src; i > dest; i -= d1) {
                            int point = Math.max(0, i - d1);

                            int c2 = board2.at(player, point);
                            boolean last = i - d1 <= dest;
                            if (++count > (4 - secondDie) - distToHome
                                    || Board.color(c2) == pid
                                            && Math.abs(c2) > (last ? 1 : 0)) {
                                throw new GameException("can't move");
                            }
                            int f = player;
                            board2.move(f, i, point);
                        }
                        // really do it, since we are sure, we can manage
                        // the dice
                        for (int i = src; i > dest; i -= d1) {
                            int point = Math.max(0, i - d1);

                            boolean last = i - d1 <= dest;
                            try {
                                applyPointMove(
                                        new UserActionEvent(this, i, point,
                                                1),
                                        last);
                            } catch (GameException dex) {
                                LOG.error(
                                        "set move didn't work: should not occur. move part" + i + "1:"
                                                + i + ":"
                                                + point + "  to:" + point);
                                throw dex;
                            }
                            DiceChoice method = (DiceChoice) history.peek();
                            // Only the first hop's entry is valid, so undoLastMoves, which pops
                            // until it reaches a valid entry, takes the whole drag back in one go.
                            method.valid = i == src;
                        }
                    } else {
                        // distance is the sum of both dice
                        int p1 = board2.at(player, src - d2);
                        int p2c = board2.at(player, src - d1);
                        boolean s1 = Board.color(p1) == pid && Math.abs(p1) == 1;
                        boolean s2 = Board.color(p2c) == pid && Math.abs(p2c) == 1;

                        boolean blocked1 = Board.color(p1) == pid && Math.abs(
                                p1) > 1;
                        boolean blocked2 = Board.color(p2c) == pid && Math.abs(
                                p2c) > 1;
                        boolean blockedDest = Board.color(board2.at(player, dest))
                                == pid && Math.abs(board2.at(player, dest)) > 1;

                        if (s1 || s2 || blocked1 && blocked2 || blockedDest) {
                            throw new GameException("can't move");
                        }

                        if (!blocked1) {
                            int point = src - d2;

                            applyPointMove(
                                    new UserActionEvent(this, src, point, 1),
                                    false);
                            try {
                                applyPointMove(
                                        new UserActionEvent(this, point,
                                                Math.abs(point - d1), 1),
                                        true);
                            } catch (GameException dex) {
                                LOG.error(
                                        "2nd move didn't work: should not occur. move part1:"
                                                + src + ":" + point + "  part2:"
                                                + point + ":"
                                                + Math.abs(point - d2));
                                throw dex;
                            }
                            DiceChoice method;
                            method = (DiceChoice) history.peek();
                            // The second hop's entry is marked invalid so a single undo also takes
                            // back the first hop.
                            method.valid = false;
                        } else {
                            int point = src - d1;

                            applyPointMove(
                                    new UserActionEvent(this, src, point, 1),
                                    false);
                            try {
                                applyPointMove(
                                        new UserActionEvent(this, point,
                                                Math.abs(point - d2), 1),
                                        true);
                            } catch (GameException dex) {
                                LOG.error(
                                        "2nd move didn't work: should not occur. move part1:"
                                                + src + ":" + point + "  part2:"
                                                + point + ":"
                                                + Math.abs(point - d2));
                                throw dex;
                            }
                            DiceChoice method;
                            method = (DiceChoice) history.peek();
                            method.valid = false;
                        }
                    }
                    return;
                } catch (GameException dex) {
                    gc.getBoard().copyFrom(board);
                    throw dex;
                }
            }
            applyPointMove(uae, true);

        }
            break;
        // In the roll-or-double state, any point click rolls the dice.
        case 2: {
            getDice();
        }

            break;

        default:
            LOG.error("unknown value for what:" + gameState);

        }
    }

    /**
     * Takes back one entered step. It frees its die, sets the step count back with setStage to the
     * entry's fromPoint, restores the board from the entry, and clears every currentMove slot from
     * the new step count to the end.
     */
    private void undoPartialMove(DiceChoice move2) {
        usedDice[move2.dieIndex] = false;
        setStage(move2.fromPoint, false);
        gc.getBoard().copyFrom(move2.board);
        for (int i = secondDie; i < 4; i++) {
            currentMove.to[i] = currentMove.from[i] = -1;
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < currentMove.from.length; i++) {
            sb.append((currentMove.from[i])).append("-")
                    .append((currentMove.to[i])).append(" ");
        }
        LOG.info("partial undo: candidate:" + sb.toString());
        checkBoardConsistency("after partial undo");
    }

    /**
     * Pops entries until one marked valid is undone, so a compound drag counts as one undo. It
     * does nothing while no turn is active, the bot moves, or history is empty.
     */
    public final void undoLastMoves() {
        if (busy && !botMoving) {
            if (history.empty()) {
                return;
            }
            SoundManager.play("move");
            DiceChoice move2;
            do {
                move2 = (DiceChoice) history.pop();
                undoPartialMove(move2);
            } while (!move2.valid);
            gsn.fireEvent(GameStateNotifier.MOVING);
            BoardView.getInstance().refresh();
        }
    }

    /**
     * Walks history from the newest entry: each entry's count must equal click, and the walk
     * succeeds at the first entry whose toPoint equals dest. Otherwise the next older entry's
     * count must equal this entry's toPoint, which becomes the new click. Only on success are that
     * many entries undone; otherwise nothing changes and false is returned.
     */
    private boolean undoToPoint(int click, int dest) {
        if (!busy || botMoving) {
            return false;
        }
        if (history.empty()) {
            return false;
        }

        int revertCount = 0;
        int i;
        boolean contact2 = false;
        // find all moves to undo:
        for (i = history.size() - 1; i >= 0; i--) {
            DiceChoice choice = (DiceChoice) history.elementAt(i);
            if (click != choice.count) {
                break;
            }
            if (dest == choice.toPoint) {
                contact2 = true;
                revertCount++;
                break;
            }
            if (i == 0) {
                break;
            }

            DiceChoice choice2 = (DiceChoice) history.elementAt(i - 1);
            if (choice.toPoint != choice2.count) {
                break;
            }
            click = choice.toPoint;
            revertCount++;
        }

        if (!contact2) {
            return false;
        }
        SoundManager.play("move");
        for (i = 0; i < revertCount; i++) {
            DiceChoice move2 = (DiceChoice) history.pop();
            undoPartialMove(move2);
        }
        BoardView.getInstance().refresh();

        return true;
    }

    /**
     * Undo a move.
     *
     * @return false if the lock couldn't be acquired.
     */
    @Override
    public final boolean undo() {
        // The lock is released in doUndo's finally block, so it is given back on every path.
        if (!lock.acquire("undo", false)) {
            LOG.error("undo: can't Acquire LOCK??");
            return false;
        }
        return doUndo();
    }

    @SuppressWarnings("boxing")
    private boolean doUndo() {
        try {

            LOG.info("HP UNDO reached");
            if (secondDie != 0) {
                Roll roll = gc.getRoll();

                usedDice[1] = usedDice[0] = false;
                currentMove.reset();
                currentMove.player = player;
                setStage(0, false);

                if (roll.red == roll.green) {
                    usedDice[3] = usedDice[2] = false;
                } else {
                    usedDice[3] = usedDice[2] = true;
                }
                gsn.fireEvent(GameStateNotifier.MOVING);
            }
            history.removeAllElements();
        } finally {
            lock.release();
        }

        return true;
    }

    @Override
    final boolean acceptConcede(int what, Board board, int value,
            int matchpoints) {

        LOG.debug("acceptConcede called");

        // While the bot moves, the offered concession is declined.
        if (botMoving) {
            return false;
        }
        MessageFormat pattern = new MessageFormat(
                bundle.getString("OpponentsConcede"));
        String the;
        // what selects the wording: 1 a single game, 2 a gammon, 3 a backgammon. Any other value
        // still shows the dialog with an error text.
        switch (what) {
        case 1:
            the = bundle.getString("SingleGame");
            break;
        case 2:
            the = bundle.getString("Gammon");
            break;
        case 3:
            the = bundle.getString("BackGammon");
            break;
        default:
            the = "Error: can't recognize what to concede????";

        }
        Object[] args = { the };
        String resignExplanation = pattern.format(args);

        QuitDialog dlg = new QuitDialog(gc.getFrame(), resignExplanation,
                true, false);

        // The dialog runs on the event thread and this call waits for it, so confirmed holds the
        // user's answer when it is read.
        SwingUtil.runOnEdtAndWait(new ConcedeDialogTask(this, dlg));
        return dlg.confirmed;
    }

    @Override
    public final void dialogFinished(Dialog who) {
        // Handles the answer to an offered double. Result 1 accepts and 2 resigns, each possibly
        // reversed by the tutor, and 3 only logs. Other dialogs are only logged.
        if (who instanceof AcceptBox) {
            TutorConfig tcfg = TutorConfig.getInstance();
            dialog = null;
            AcceptBox df = (AcceptBox) who;
            int response = df.result;

            Boolean ok = null;
            if (tcfg.commentCubes) {
                TutorWorker worker = getEvaluator();
                TutorWorker.logger.debug("shouldAccept");
                // ok is null when waiting yields null, FALSE when the evaluation isn't ready, and
                // otherwise whether the position can be taken. Example: ready TRUE and canTake
                // false give FALSE.
                Boolean ready = worker.waitUntilReady(TutorRequestType.EVAL);
                ok = ready == null ? null
                        : ready.booleanValue() ? Boolean.valueOf(worker.evaluation.canTake())
                                : Boolean.FALSE;
                LOG.info(
                        "shouldAccept:" + ok + " eq:" + getEvaluator().evaluation);
            }

            switch (response) {
            case 1:
                // The user took a double the tutor says should be passed. The dialog may turn this
                // into a resignation; without visible hints an error is counted and the take
                // stands.
                if (tcfg.commentCubes && ok == Boolean.FALSE
                        && tutorState == PlayerDecision.ACCEPT_REJECT) {
                    if (cubeTutorPending) {
                        cubeErrors++;
                    } else if (evalMovesWith(
                            bundle.getString("Should_have_rejected"),
                            bundle.getString("Reject"), (PositionProvider) this.gc)) {
                        LOG.info("Reject from Tutor!");
                        gc.resign(this);
                        return;
                    }
                }
                gc.accept(this);
                return;
            case 2:
                // The user passed a double the tutor says should be taken. The dialog may turn
                // this into an acceptance; without visible hints an error is counted and the
                // resignation stands.
                if (tcfg.commentCubes && ok == Boolean.TRUE
                        && tutorState == PlayerDecision.ACCEPT_REJECT) {
                    if (cubeTutorPending) {
                        cubeErrors++;
                    } else if (evalMovesWith(
                            bundle.getString("Should_have_accepted"),
                            bundle.getString("Accept"), (PositionProvider) this.gc)) {
                        LOG.info("Accept from Tutor!");
                        gc.accept(this);
                        return;
                    }
                }
                gc.resign(this);
                return;
            case 3:
                LOG.info("HALT in HumanPLayer");
                return;
            default:
                break;
            }
        } else {
            LOG.error("unhandled dialog");

        }
    }

    /**
     * Return true if at least one move has the destination 0
     *
     * @return true if a bear off is possible
     */
    private boolean canBearOff() {

        // Unused slots hold -1, so only a played step ending on 0 counts.
        for (int i = 0; i < moves.size(); i++) {
            final Move cur = (Move) moves.get(i);
            for (int j = 0; j < 4; j++) {
                if (cur.to[j] == 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Checks that the candidate move matches the board. If not, the move is
     * taken back.
     *
     * @param where
     *            Label for the log
     */
    @SuppressWarnings("boxing")
    boolean checkBoardConsistency(String where) {

        // With no legal move there is nothing to compare, so the check always passes.
        if (moves.size() == 0) {
            return true;
        }

        // The candidate is the start-of-turn position with currentMove applied. It must equal gc's
        // board after every step.
        Board candidate = new Board();
        candidate.copyFrom(currentBoard);

        candidate.applyMove(currentMove);

        if (!candidate.equals(gc.getBoard())) {

            Exception ex = new Exception(
                    "candidate doesn't reflect board!!: " + where);
            LOG.error("Internal Error", ex);

            LOG.error("candidate:" + currentMove.plainMoveText());
            LOG.error("board before move      :" + currentBoard.toDebugString());
            LOG.error("board current state    :"
                    + gc.getBoard().toDebugString());
            LOG.error("board after apply cand :" + candidate.toDebugString());

            // tCount is the index of the first legal move that gives the same position as the
            // candidate, or -1 when none does. It is only logged.
            int tCount = -1;
            for (int i = 0; i < moves.size() && tCount < 0; i++) {
                Move m = (Move) moves.get(i);
                Board b = new Board().copyFrom(currentBoard);
                b.applyMove(m);
                if (b.equals(candidate)) {
                    tCount = i;
                }
            }
            LOG.error("allowed size:" + moves.size()
                    + " returned move:" + tCount);

            JFrame frame = gc.getFrame();

            new MessageDialog(frame, 3,
                    "Internal Error: Move will be taken back. Please try again and |send log.txt and zennenix.cfg to support@mail.example.");
            // After a mismatch the move is taken back completely: steps cleared, firstDie taken
            // again from the legal moves, board restored to the start of the turn. Callers must
            // stop on false.
            doUndo();
            firstDie = ((Move) moves.get(0)).elementaryMoves();

            gc.getBoard().copyFrom(currentBoard);
            BoardView.getInstance().refresh();
            return false;
        }

        return true;
    }

    @Override
    public final void onCell(int player, int field) {
        if (!busy) {
            return;
        }

        if (diceStep == 0 || firstDie == 0) {
            return;
        }
        if (player != this.player) {
            return;
        }
        if (field <= 0 || field > 25) {
            return;
        }

        Board board = gc.getBoard();
        // check the color
        int sPlayer = player;
        int pointsOfPlayer = board.at(sPlayer, field);
        boolean[] fields = new boolean[25];

        // Only a point holding own checkers qualifies, and only while steps remain to be entered.
        if (pointsOfPlayer != 0 && Board.color(pointsOfPlayer) == sPlayer
                && secondDie < diceStep) {
            int mc = moves.size();
            for (int i = 0; i < mc; i++) {
                Move cur = (Move) moves.get(i);
                // match the steps played so far against this move
                boolean ok = true;
                boolean[] okb = new boolean[4];
                // A legal move qualifies only if every step entered so far matches one of its
                // steps. okb marks matched steps so one step can't match twice.
                for (int k = 0; k < secondDie; k++) {
                    if (currentMove.from[k] == -1) {
                        break;
                    }
                    ok = false;
                    for (int j2 = 0; j2 < 4; j2++) {
                        if (currentMove.from[k] == cur.from[j2]
                                && currentMove.to[k] == cur.to[j2]
                                && !okb[j2]) {
                            ok = true;
                            okb[j2] = true;
                            break;
                        }
                    }
                    if (!ok) {
                        break;
                    }
                }

                if (!ok) {
                    continue;
                }

                boolean lineOk = false;
                // The move must still have an unplayed step starting from field.
                for (int j2 = 0; j2 < 4 && cur.from[j2] != -1; j2++) {
                    if (cur.from[j2] == field && !okb[j2]) {
                        lineOk = true;
                        break;
                    }
                }
                if (!lineOk) {
                    continue;
                }

                // maxBear is the highest point holding an own checker. A die larger than that
                // counts as that distance, so bearing off with a larger die matches. Example:
                // highest checker on 4 and a 6 to play match a step from 4 to 0.
                int maxBear = 25;
                while (maxBear > 0) {
                    int col = board.at(player, maxBear);
                    if (Board.color(col) != sPlayer) {
                        maxBear--;
                    } else {
                        break;
                    }
                }

                // follow the checker through the steps of this move
                int topMost = field;
                boolean q;
                do {
                    q = false;
                    int descent = secondDie;
                    road: for (int j2 = 0; j2 < 4; j2++) {
                        if (cur.from[j2] == -1) {
                            break;
                        }
                        int go = 0;
                        for (int k = 0; k < diceStep; k++) {
                            if (usedDice[k]) {
                                continue;
                            }

                            int myDie = diceValues[k];
                            if (myDie > maxBear) {
                                myDie = maxBear;
                            }

                            int mye = cur.from[j2] - cur.to[j2];
                            if (mye != myDie) {
                                continue;
                            }
                            go |= 1 << k;
                            break;
                        }
                        try {
                            // The checker is followed from topMost through each unplayed step of
                            // equal length to an unused die, marking each landing point. It stops
                            // after diceStep steps in all, or when it reaches point 0.
                            if (!okb[j2] && cur.from[j2] == topMost && go != 0) {
                                q = true;
                                fields[topMost = cur.to[j2]] = true;
                                if (++descent >= diceStep) {
                                    break road;
                                }
                            }
                        } catch (ArrayIndexOutOfBoundsException aiex) {
                            StringBuilder ex = new StringBuilder(200);
                            ex.append("currentMousePosition  player = " + player
                                    + "   point = " + field + "   j = " + j2
                                    + "   cur.to[j]:"
                                    + (j2 > cur.to.length ? -999 : cur.to[j2])
                                    + "   used[j]" + okb[j2] + "  cur.from[j]"
                                    + cur.from[j2] + "  dest[");

                            for (int i3 = 0; i3 < 25; i3++) {
                                if (fields[i3]) {
                                    ex.append(i3 + " ");
                                }
                            }
                            ex.append("]  board:" + gc.getBoard().boardLine()
                                    + "  cur[");

                            for (int i3 = 0; i3 < cur.from.length; i3++) {
                                ex.append(" from:" + cur.from[i]);
                                ex.append(" to:" + cur.to[i]);
                            }
                            ex.append("]  used:");
                            for (int i3 = 0; i3 < 4; i3++) {
                                ex.append(okb[i] + " ");
                            }
                            ex.append("]");
                            LOG.error(ex.toString(), aiex);
                        }
                    }
                } while (q && topMost > 0);
            }
        }

        BoardView bv = BoardView.getInstance();
        bv.highlightTargets(sPlayer, fields);
        return;
    }

    /**
     * Clears every highlight and sets the stage indicator back to 1.
     */
    private static void clearHighlights() {
        boolean[] fields = new boolean[25];
        BoardView bv = BoardView.getInstance();
        bv.highlightTargets(-1, fields);
        BoardView.getInstance().showStage(1);
    }

    /**
     * DoubleOffer implementation
     */
    @Override
    public final boolean isOffered() {
        // The getInstance result is not used. It is true only when the tutor is enabled and at
        // least one error has been counted.
        TutorConfig.getInstance();
        if (!TutorConfig.isTutorDisabled()
                && (cubeErrors != 0 || moveErrors != 0)) {
            return true;
        }
        return false;

    }

    @Override
    public final int getCube2() {
        return moveErrors;
    }

    @Override
    public final int getScore() {
        return cubeErrors;
    }

    /**
     * The worker is created once, on first use, with the game frame, and reused for the player's
     * later evaluations.
     */
    private TutorWorker getEvaluator() {
        if (tutor == null) {
            tutor = new TutorWorker(gc.getFrame());
        }
        return tutor;
    }

}
