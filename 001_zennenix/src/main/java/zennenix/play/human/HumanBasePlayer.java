/*
 * Base for human players: holds the dice and move-matching state for the current turn, maps board
 * clicks to dice and runs a companion bot on its own thread that waits on this object's monitor.
 * wakeBot counts signals, and run uses up one signal per bot move, fetching dice first when no die
 * has been matched yet. stop shuts down the dialog, the bot thread, the tutor thread and the bot
 * worker, in that order. evalMovesWith and chooseMove2 open dialogs through Foxtrot tasks and turn
 * the resulting EvalRequest status into a result.
 */
package zennenix.play.human;

import zennenix.Board;
import zennenix.Move;
import zennenix.PositionProvider;
import zennenix.gboard.BoardView;
import zennenix.gboard.UserActionEvent;
import zennenix.play.AcceptBox;
import zennenix.play.Agent2;
import zennenix.play.BoardController;
import zennenix.play.BotWorker;
import zennenix.play.tutor.TutorConfig;
import zennenix.play.tutor.TutorWarningBox;
import zennenix.play.tutor.TutorWorker;

import fbut.awt.MessageDialog;
import fbut.awt.ScreenUtils;
import fbut.messages.MessageException;
import fbut.messages.Message;
import fbut.messages.PropertyManager;

import foxtrot.Worker;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Stack;

import javax.swing.Action;
import javax.swing.JFrame;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class HumanBasePlayer extends zennenix.play.Agent2 {
    static Logger log = LoggerFactory.getLogger("HumanBasePlayer");
    public static ResourceBundle bundle =
    ResourceBundle.getBundle("zennenix.play.Res");

    /**
     * Cleared by clearBusy and by isReady2Continue.
     */
    public boolean busy = false;

    /**
     * One flag per die, with four slots to cover doubles, indexed like diceValues; findUsableDie
     * skips dice that are flagged.
     */
    public boolean[] usedDice;

    public AcceptBox dialog;

    public TutorWorker tutor;

    /**
     * Interrupted by stop, which forces it to stop if it is still alive after 100 ms.
     */
    public Thread botThread;

    /** BotWorker that executes our bot. */
    public BotWorker bot;

    /** true<=>the bot is currently executing. */
    public volatile boolean botMoving = false;

    /** Pending wake-up signals for the bot thread. */
    private int botSignals;

    /** # of the dice that have already been matched to one move sequence. */
    public int diceStep;

    /**
     * The tutor warning is offered only while this is true; chooseMove2 sets it back to true
     * before opening the best-moves dialog.
     */
    public boolean autoMove = true;

    /** Moves that currentMove is compared against. */
    public List moves;

    public Move currentMove;

    public int[]  diceValues;
    public Board currentBoard;
    public int firstDie, secondDie;
    /**
     * Volatile, so the run loop sees a stop request made from another thread.
     */
    private volatile boolean stopRequested = false;

    public Stack history = new Stack();

    /**
     * Looked up through PropertyManager in the constructor; they stay null if the lookup fails.
     */
    protected Action bestMovesAction, evalAction;

    public HumanBasePlayer(String name) {
        super(name);
        // A null name skips allocating all per-turn state, so those fields stay null.
        if (name == null) {
            return;
        }
        usedDice = new boolean[4];
        moves = new ArrayList();
        currentMove = new Move();
        diceValues = new int[4];
        currentBoard = new Board();
        try {
            PropertyManager pm = PropertyManager.getInstance();
            bestMovesAction = (Action)pm.processMessage(
            new Message("", "BestMovesBox_ID", null));
            evalAction = (Action)pm.processMessage(
            new Message("", "EvalBox_ID", null));
        } catch (MessageException e) {
            log.error("getting actions", e);
        }
    }

    public boolean canUndo() {
        return true;
    }

    public final void clearBusy(boolean tutorTrigger) {
        busy = false;
    }

    public void setPlayer(int col) {
        super.setPlayer(col);
        currentMove.player = col;
    }

    public boolean makesMoves() {
        return !botMoving;
    }


    /**
     * Returns the index of the first unused die that can move a checker from the clicked point, or
     * -1. Only dice 0 to diceStep-1 are searched: upward for the left button and downward
     * otherwise, with stackOrder swapping the two directions.
     */
    public final int findUsableDie(UserActionEvent m,
                                   boolean stackOrder,
                                   boolean greenOnBottom) {
        int points = 25;
        boolean upper = m.mouseButton == MouseEvent.BUTTON1;
        if (stackOrder) {
            upper = !upper;
        }
        int min, max, inc;
        if (upper) {
            min = 0; max = diceStep; inc = +1;
        } else {
            min = diceStep-1; max = -1; inc = -1;
        }
        Board board = gc.getBoard();
        // Clicked point in this player's numbering: the green point is used as is when green is on
        // the bottom, otherwise pointFor(player).
        int p = (greenOnBottom ? m.greenPoint : m.pointFor(this.player));
        // find the rearmost point that still holds one of our checkers
        for (int i = 25; i > 0; i--) {
            int stackHeight = board.at(this.player, i);
            if (stackHeight != 0 && Board.color(stackHeight) == this.player) {
                points = i;
                break;
            }
        }
        // points stays 25 if no checker of ours is found.
        for (int i = min; i != max; i += inc) {
            if (!usedDice[i]) {
                // The clicked point must hold our own checkers for any die to qualify.
                int stackHeight = board.at(this.player, p);
                if (Math.abs(stackHeight) <= 0 ||
                    Board.color(stackHeight) != this.player) {
                    continue;
                }
                int to = p - diceValues[i];
                // Example: p=3 with a 5 gives to=-2, which is skipped if one of our checkers
                // stands on a point above 3; otherwise it is clamped to 0 and bears off.
                if (to < 0 && p < points) {
                    continue;
                }
                to = Math.max(0, to);
                if (greenOnBottom && m.redPoint >= 0 && m.redPoint != to) {
                    // a non-negative redPoint fixes the destination
                    continue;
                }
                stackHeight = board.at(this.player, to);
                // The target qualifies when it is empty, holds a single checker of either colour,
                // or holds our own checkers.
                if (Math.abs(stackHeight) <= 1 ||
                    Board.color(stackHeight) == this.player) {
                    return i;
                }
            }
        }
        log.info("No dice fits? Should have handled earlier!");
        return -1;
    }

    /**
     * Sets the flag, interrupts and notifies each thread before forcing a stop, so a thread
     * blocked in wait can leave cooperatively first.
     */
    public void stop(boolean autoStop) {

        if (dialog != null) {
            dialog.setVisible(false);
            dialog.dispose();
        }

        if(botThread!=null) {
            try {
                stopRequested = true;
                botThread.interrupt();
                // Wakes run() from wait() so that it sees stopRequested and returns.
                synchronized(this) {
                    notifyAll();
                }

                Thread.currentThread().sleep(100);
                if (botThread.isAlive()) {
                    botThread.stop();
                }
            }
            catch(Throwable e) {
                log.warn("stop:", e);
            }
        }

        // Same shutdown as the bot thread, using the worker's own stopped flag and monitor, with a
        // 200 ms grace period.
        if(tutor!=null) {
            TutorWorker worker = tutor;
            try {
                worker.stopped = true;
                synchronized(worker) {
                    worker.notifyAll();
                    worker.thread.interrupt();
                }
                Thread.currentThread().sleep(200);
                if (worker.thread.isAlive()) {
                    worker.thread.stop();
                }
            }
            catch(Throwable e) {
                TutorWorker.logger.warn("stop Tutor:", e);
            }
        }
        if (bot != null) {
            bot.stop(autoStop);
        }
    }

    /**
     * Clears botMoving and busy and turns off auto-finish on a BoardController before deferring to
     * the superclass.
     */
    public boolean isReady2Continue() {
        botMoving = false;
        if (gc instanceof BoardController) {
            ((BoardController) gc).setAutoFinish(false);
        }
        busy = false;
        return super.isReady2Continue();
    }

    public final synchronized void wakeBot() {
        log.debug("letTheBotChooseTheMove: before notify:"+botSignals);
        // Notifies only when the count goes from 0 to 1, since run waits only while it is 0; for
        // example, two calls before run wakes leave 2, which gives two bot moves.
        if (botSignals++ == 0) {
            notifyAll();
        }
    }

    /**
     * Waits for signals until stopRequested is set; the bot move runs while this monitor is held,
     * so wakeBot callers block until the move finishes.
     */
    public void run() {
        while (!stopRequested) {
            synchronized(this) {
                try {
                    // wait until wakeBot() has signalled
                    log.debug("HP:before wait"+botSignals);
                    while (botSignals == 0) {
                        wait();
                        if (stopRequested) {
                            log.info("cooperative stop");
                            return;
                        }
                        log.debug("HP: finishBot:triggered"+botSignals);
                    }
                    // Uses up exactly one signal per bot move.
                    botSignals--;
                    // A diceStep of 0 means no die has been matched yet, so the dice are fetched
                    // before the bot moves.
                    if (diceStep == 0) {
                        gc.getDice(player);
                    }
                    bot.makeMove();
                    diceStep = 0;

                }
                catch (InterruptedException e) {
                    // An interrupt is only logged; the loop then checks stopRequested again.
                    log.warn("finishing bot interrupted:"+
                                       Thread.currentThread().getName());
                }
                catch (Throwable e) {
                    // Any other failure shows an error dialog, and the loop keeps running.
                    log.error("run:"+Thread.currentThread().getName(), e);
                    String message = "Internal Error: Unexpected Exception. "
                                     +"Please stop game and|"
                                     +"send log.txt and zennenix.cfg to help@mail.example.";
                    new fbut.awt.MessageDialog(gc.getFrame(),
                    3, message);
                }
            }
        }
        log.info("cooperative stop");
        return;
    }


    /** Whether a move equivalent to currentMove is contained in moves. */
    public final boolean hasEquivalentMove() {
        for (int i = 0; i < moves.size(); i++) {
            Move tm = (Move) moves.get(i);
            if (currentMove.areMovesEquivalent(tm, false)) {
                return true;
            }
        }
        return false;
    }

    public static boolean noDoubles() {
        return false;
    }


    public static void resetStatics() {
    }

    public final boolean evalMoves(String text, String label) {
    	return evalMovesWith(text, label, null);
    }

	/**
	 * Blocks in Worker.post until the eval action has run and its dialog has closed; the result is
	 * true only when the request ended with CLOSE status.
	 */
	public final boolean evalMovesWith(final String text, final String label,
			final PositionProvider positionProvider) {
        final EvalRequest eventSource = new EvalRequest(text, label,
                                                        positionProvider);
        TutorConfig.getInstance().incrementSessionCount();
        try {
            Worker.post(new ShowDialogTask(this, eventSource));
        } catch (Exception e) {
            log.error("eval foxtrott", e);
        }
        // If the post fails, status keeps whatever value it had, NONE unless changed.
        return (eventSource.status == EvalRequest.CLOSE);
    }

    /**
     * Returns the tutor warning's choice directly when it is TRY_AGAIN, TRY_AGAIN_UNDO or
     * STICK_WITH_IT; otherwise it opens the best-moves dialog and maps the status: OTHER gives
     * OTHER_CHOSEN, CLOSE gives TRY_AGAIN_UNDO and anything else gives STICK_WITH_IT.
     */
    public final PlayerDecision chooseMove2(final String text,
                                            final String label,
                                            boolean offerAutoMove,
                                            double error,
                                            Move eventSource) {
        PlayerDecision result = PlayerDecision.STICK_WITH_IT;
        final TutorConfig config = TutorConfig.getInstance();
        if (config.shouldShowHints() &&
            config.hintBeforeSolution && autoMove && offerAutoMove) {
            JFrame frame = ScreenUtils.getJFrameAncestor(
                    BoardView.getInstance().canvas);
            TutorWarningBox warning = new TutorWarningBox(frame, error);
            warning.setVisible(true);
            PlayerDecision choice = warning.result;
            switch (choice) {
            case TRY_AGAIN:
            case TRY_AGAIN_UNDO:
            case STICK_WITH_IT:
                return choice;
            }
        }
        autoMove = true;
        final EvalRequest request = new EvalRequest(text, label, null);
        request.move = eventSource;
        TutorConfig.incrementSessionCount();
        // The request becomes the event's source, so the action gets the move and can set the
        // status that is read below.
        final java.awt.event.ActionEvent actionEvent =
            new java.awt.event.ActionEvent(request, -1, null);
        try {
            Worker.post(new FirstActionTask(this, actionEvent));
        } catch (Exception e) {
            log.error("foxtrott bm", e);
        }
        switch (request.status) {
            case EvalRequest.OTHER:
                result = PlayerDecision.OTHER_CHOSEN;
                break;
            case EvalRequest.CLOSE:
                result = PlayerDecision.TRY_AGAIN_UNDO;
                break;
        }
        return result;
    }


}
