package zennenix.play.tutor;

import zennenix.Position;
import zennenix.PositionProvider;
import zennenix.bot.Equity;
import zennenix.bot.tachiai.BenchmarkFactory;
import zennenix.play.ActiveFrame;
import zennenix.play.PositionEvaluator;
import zennenix.play.RankedMove;

import fbut.awt.MessageDialog;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs tutor evaluations of positions and moves in a separate thread.
 */
public final class TutorWorker implements Runnable
{

	/** logger instance. */
    public static Logger logger = LoggerFactory.getLogger("Tutor");

    /** evaluator instance, shared among instances. */
    public static PositionEvaluator evaluator;

    /** threads counter, to create unique name. */
    private static int threadCounter;

    /** lock to synchronise on. */
    private Object lock = new Object();

    /** the thread. */
    public Thread thread;

    /** the position to evaluate. */
    private volatile Position evalPosition;
    /** the position to let find best moves for. */
    public volatile Position movePosition;
    /** resulting evaluation. */
    public volatile Equity evaluation;
    /** list with best moves. */
    private volatile List bestMoves;
    /** set to true on ready with best moves. */
    public volatile Boolean bestMoveReady;
    /** set to true on ready with evaluation. */
    public volatile Boolean evalReady;
    /** true if thread should stop. */
    public volatile boolean stopped;
    /** the main frame. */
    private volatile JFrame owner;
    /** List of pending requests to process, i.e. list of TutorRequestType objects. */
    private volatile List pendingRequests;

    /**
     * Creates a new TutorWorker object.
     *
     * @param p_owner the caller.
     */
    public TutorWorker(JFrame p_owner)
    {
        pendingRequests = new ArrayList();
        owner = p_owner;
        // The counter makes the thread names unique (tutor0, tutor1, ...); daemon, so it does not
        // keep the program alive.
        thread = new Thread(this, "tutor" + (threadCounter++));
        thread.setDaemon(true);

        // The evaluator is static and is created only by the first worker; later workers reuse it.
        if (evaluator == null)
        {
            evaluator = BenchmarkFactory.createPosEvaluator();
        }

        thread.start();
    }

    /**
     * waits until the indicated ready flag is set. Gives up after timeout.
     *
     * locks a local lock object, so while waiting, other threads may synchronize on this smaller object than
     * the TutorWorker object.
     *
     * @param p_requestType the type to wait for.
     * @return TRUE if ready, FALSE on timeout or error, null if no such request was made.
     */
    public Boolean waitUntilReady(TutorRequestType p_requestType)
    {
        int count = 0;

        try
        {
            logger.debug("before _ready waiting for " + p_requestType);

            // Waits on the small lock object rather than on this, which run() holds while it
            // evaluates, so waiting does not block enqueue callers.
            synchronized (lock)
            {
            	logger.warn("tTtT in _READY! thread:" + Thread.currentThread().getName());
            	
                // A null flag means no request of that type was ever enqueued, so the caller gets
                // null instead of waiting.
                if (getReadyFlag(p_requestType) == null)
                {
                    // no request of this type has been made yet
                    return null;
                }

                while (true)
                {
                    if (getReadyFlag(p_requestType))
                    {
                        return true;
                    }

                    // raise the worker's priority while waiting for it
                    thread.setPriority(9);
                    lock.wait(200);
                    count++;
                    logger.warn("waiting for ready " + p_requestType);

                    // Gives up after 22 waits of 200 ms each, so about 4.4 seconds.
                    if (count > 21)
                    {
                        logger.error("Timeout in waiting for ready " + p_requestType +
                            " Threadstate =  " + thread.getState());
                        new MessageDialog(owner, 3,
                            "Possible Internal Error: Timeout in Tutor wait. "
                            + "|Please send log.txt and zennenix.cfg to support@mail.example.");

                        return false;
                    }
                }
            }
        }
        catch (Exception exc)
        {
            return false;
        }
        finally
        {
            logger.debug("after _ready");
        }
    }

    /**
     * enqueues a new request and wakes up the worker thread.
     *
     * @param p_requestType the request.
     */
    public synchronized void enqueue(TutorRequestType p_requestType)
    {
        // Resets the priority that waitUntilReady raised to 9.
        thread.setPriority(5);
        pendingRequests.add(p_requestType);
        notifyAll();
        logger.info("notify called:" + p_requestType);
    }

    /**
     * creates a new seqnumber for tracking requests.
     *
     * @return int the new sequence number.
     */
    public static int nextSequence()
    {
        return ActiveFrame.nextSequenceNumber();
    }

    /**
     * waits for the evaluation and tells whether to double.
     * leads to a prompt on error
     *
     * @return the doubling decision, null if no evaluation was requested.
     */
    public final Boolean shouldDouble()
    {
        logger.debug("shouldDouble");

        Boolean ready = waitUntilReady(TutorRequestType.EVAL);

        if (ready == null)
        {
            // abort if no evaluation requested
            return null;
        }

        // On timeout or error there is no doubling (FALSE) rather than acting on a stale
        // evaluation.
        if (ready)
        {
            return evaluation.canDouble();
        }

        return Boolean.FALSE;
    }

    /**
     * starts evaluation of the given position.
     *
     * @param p_pprov the position to evaluate.
     */
    public final synchronized void requestEvaluation(PositionProvider p_pprov)
    {
        logger.debug("shouldDouble" + ":" + Thread.currentThread().getName());

        try
        {
            evalPosition = new Position(p_pprov);
            // The flag is cleared before enqueueing so a waiter cannot see the ready flag of an
            // earlier result.
            evalReady = false;
            enqueue(TutorRequestType.EVAL);
        }
        catch (Exception exc)
        {
            logger.error("shouldDouble", exc);
        }
    }

    /** getBestMoves
     * list with best moves.
     * LEADS TO A PROMPT ON ERROR
     *
     * @return List
     */
    public final List getBestMoves()
    {
        logger.debug("getBestMoves");

        if (waitUntilReady(TutorRequestType.BEST_MOVE) == Boolean.TRUE)
        {
            List result = bestMoves;

            if (logger.isDebugEnabled())
            {
                logger.debug("=========");

                for (int i = 0; (bestMoves != null) && (i < bestMoves.size()); i++)
                {
                    RankedMove mv = (RankedMove) bestMoves.get(i);

                    logger.debug(i + ": " + mv);
                    logger.debug("     " + mv.eval.currentEquity(true));
                }

                logger.debug("=========");
            }

            logger.info("getBestMoves: no " + (result != null ? result.size() : -1));

            return result;
        }

        return null;
    }

    /**
     * runs thread and wait for requests.
     */
    public final void run()
    {
        while (!stopped)
        {
            synchronized (this)
            {
                try
                {
                    // wait for event
                    logger.info("ZZZ Tutor:before wait");

                    // Loops because wait can return without a new request; enqueue's notifyAll
                    // wakes it.
                    while (pendingRequests.isEmpty())
                    {
                        wait();
                        logger.info("ZZZ Tutor:triggered");
                    }

                    // Setting stopped with requests pending skips the work, and the outer loop
                    // then exits.
                    if (stopped)
                    {
                        continue;
                    }

                    logger.info("ZZZ run:" + Thread.currentThread().getName());

                    int seq = ActiveFrame.nextSequenceNumber();

                    evaluator.setSequence(seq);

                    // Requests are handled one at a time in FIFO order.
                    TutorRequestType l_request = (TutorRequestType) pendingRequests.remove(0);

                    switch (l_request)
                    {
                    case BEST_MOVE:
                        bestMoves = evaluator.rankMoves(movePosition);

                        logger.info("ZZZ Tutor BEST_MOVE!" + (bestMoves != null ? bestMoves.size() : -1));
                        // The flag is set only after the result field is written, so a reader that
                        // sees true also reads the new result.
                        bestMoveReady = true;

                        break;
                    case EVAL:
                        logger.info("ZZZ Tutor EVAL!");
                        evaluation = evaluator.evaluate(evalPosition, true);
                        evalReady = true;

                        break;
                    default:
                        logger.error("ZZZ Internal Error: state " + l_request + " not known");

                        break;
                    }

                    logger.info("ZZZ Tutor before LOCK.notifyall!");

                    // Wakes the threads blocked in waitUntilReady; they check their flag again.
                    synchronized (lock)
                    {
                        lock.notifyAll();
                    }

                    logger.info("ZZZ Tutor after LOCK.notifyall!");
                }
                catch (InterruptedException exc)
                {
                    logger.error("ZZZ interrupted???", exc);
                }
                catch (Throwable thr)
                {
                    logger.error("ZZZ Run ??? ", thr);

                    // don't try again ..
                    stopped = true;
                }
            }
        }

        logger.debug("ZZZ Tutor thread fall out of run ");
    }

    /**
     * returns the ready flag for given p_requestType.
     *
     * @param p_requestType the request.
     * @return Boolean.
     */
    private Boolean getReadyFlag(TutorRequestType p_requestType)
    {
        // Every type other than EVAL maps to the best-move flag.
        return (p_requestType == TutorRequestType.EVAL) ? evalReady : bestMoveReady;
    }
}
