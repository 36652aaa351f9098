package zennenix.play;

import zennenix.Board;
import zennenix.ConfigStore;
import zennenix.Roll;
import zennenix.bot.Equity;
import zennenix.bot.tachiai.Evaluator;
import zennenix.bot.tachiai.MoveEvaluator;
import zennenix.cube.CubeDecision;

import java.util.Arrays;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TachiAI Bot.
 */
public class TachiAIBot extends BotPlayer {

    private static Logger log = LoggerFactory.getLogger("TachiAIBot");
    /**
     * evaluation engine.
     */
    protected Evaluator engine;

    // Constructors
    // ------------
    public TachiAIBot(String article, Agent p, SkillLevel difficulty) {
        super(article, p);
        createEngine();
        init(difficulty);
    }
    /**
     * Constructor
     * @param evalengine engine to be used by this bot
     */
    public TachiAIBot(String article, Evaluator evalengine, Agent p, SkillLevel difficulty) {
        super(article, p);
        engine = evalengine;
        init(difficulty);
    }

    /**
     * Needs the engine to exist already: the first constructor creates it, the second receives it.
     */
    private void init(SkillLevel difficulty) {
        setDifficulty(difficulty);    // TachiAI default
        engine.setCaching(true); // turn on caching
        engine.setUsedByEval(ConfigStore.getBoolean("bebop", "usedByEval"));
    }

    /**
     * Subclasses using the first constructor must override this to set engine, or construction
     * fails.
     */
    protected void createEngine() {
        throw new RuntimeException("IMplement in subclass");
    }

    /**
     * Analyse the cube, return a decision
     * @return the cube decision
     */
    private CubeDecision cubeDecision(int evalDepth) {
        engine.reset();
        // do bot
        Board b = gc.getBoard();
        // did someone else double?
        int turn = b.cubeOwner;
        // Turn 0 is treated as nobody's turn yet; if it is the other player's turn, an empty
        // decision comes back.
        if (turn != 0 && player != turn) {
            return new CubeDecision();
        }
        // TachiAI
        model.setJacoby(gc.useJacoby());
        MoveEvaluator eval = null;
        // Match equity is used only in matches where both away scores are below 50; otherwise eval
        // stays null and the engine gets no match context.
        if (gc.getMatchLength() > 0 && pointsLeft < 50 && opponentPointsLeft < 50) {
            initMatch(gc);
            eval = new MoveEvaluator(cube, crawford, pointsLeft, opponentPointsLeft, b.getCube());
        }

        CubeDecision cd = engine.evaluateCube(b, player, b.getCube(), bot, evalDepth,
                eval,
                model,
                gc.getGameState());
        return cd;
    }

    /**
     * Double or Wait?
     * Now it is my turn!
     * @return true if bot has doubled, false otherwise
     */
    @Override
    protected boolean shouldDouble() {
        long start = System.currentTimeMillis();
        if (isRace()) { return false; } // says someone else
        // do bot
        int evalDepth = this.evalDepth;
        CubeDecision cd;
        // deeper evaluation only if the 3-ply check leaves the decision open
        if (evalDepth <= 3 || (cd = cubeDecision(3)).isClose()) {
            cd = cubeDecision(evalDepth);
        }
        boolean decision = cd.isDoubled();
        logTime("_shouldDouble time", System.currentTimeMillis() - start);
        return decision;
    }

    /**
     * Accept or Quit?
     * Somebody else doubled. I must decide!
     * @return true if bot has accepted the double
     */
    @Override
    protected boolean shouldAccept() {
        long start = System.currentTimeMillis();
        int evalDepth = this.evalDepth;
        engine.reset();
        Board b = gc.getBoard();
        // did I double?
        int turn = Board.negate(player);
        // TachiAI
        int cubeValue = b.getCube() >> 1;
        MoveEvaluator eval = null;
        if (gc.getMatchLength() > 0 && pointsLeft < 50 && opponentPointsLeft < 50) {
            initMatch(gc);
            // The away scores are swapped because the decision is made from the doubler's side.
            eval = new MoveEvaluator(cube, crawford, opponentPointsLeft, pointsLeft, cubeValue);
        }

        CubeDecision cd = engine.evaluateCube(b, turn, cubeValue, bot, evalDepth,
                eval, model,
                 gc.getGameState());
        logTime("_shouldAccept:", System.currentTimeMillis() - start);
        return cd.isAccepted();
    }

    /**
     * Choose a move (core).
     * Now I have rolled
     * @return moves ranked by the evaluator, or null if there is none
     * or the bot resigns
     */
    @Override
    protected RankedMove[] makeMove() {
        Board b = gc.getBoard();
        Roll roll = gc.getRoll();

        long start = System.currentTimeMillis();
        initMatch(gc);
        boolean useCube = false;
        if (matchPlay && pointsLeft < 50 && opponentPointsLeft < 50) {
            useCube = true;
        }
        MoveEvaluator eval = null;
        if (useCube) {
            eval = new MoveEvaluator(cube, crawford, pointsLeft, opponentPointsLeft, b.getCube());
        }
        RankedMove ranked[] = engine.findMovesDepth(b, player, player, roll.red, roll.green, bot, evalDepth, -1, eval);
        // Returns null after telling the game context that no move was chosen.
        if (ranked == null || ranked[0] == null) {
            gc.moveChoosen(this, null);
            return null;
        }

        Equity eg = ranked[0].eval; // the best move
        if (log.isDebugEnabled()) {
            log.debug("choosen:" + ranked[0].move + " eg:" + eg);
        }
        logTime("chooseMove", System.currentTimeMillis() - start);
        // Checks for resignation before reporting the move, so a resigning bot never reports a
        // chosen move.
        if (shouldResign(b, eg)) { // check resign
            return null;    // order does matter!
        }

        // move choosen
        gc.moveChoosen(this, ranked[0].move);

        return ranked;
    }

    private void logTime(String prepend, long doneIn) {
        if (!log.isDebugEnabled()) {
            return; // note, this may cause time consuming log-formatting :-(
        }
        int evaluations[] = engine.getCounts();
        String evsec[] = new String[evaluations.length];
        for (int i=0; i < evaluations.length; i++) {
            // Evaluations per second, e.g. 5000 evaluations in 250 ms gives 20000; -1 marks a zero
            // time or zero count.
            final double eval = (doneIn <= 0 || evaluations[i] <= 0) ? -1 : (double) evaluations[i] / doneIn * 1000d;
            evsec[i] = String.format(Locale.ENGLISH, " %8.4f", eval);
        }
        log.debug(prepend +" time:" + doneIn + " #evaluate:" + Arrays.toString(evaluations)
                + " eval/sec:" + Arrays.toString(evsec));
    }

    // config TachiAIBot
    // -----------------

    public final void setJacoby (boolean newJacoby) {
        engine.setUsedByEval(newJacoby);
    }

    /**
     * @param verbosity above 0 counts gammons in the evaluations (the default), 0 does not
     */
    public final void setVerbosity (int verbosity) {
        engine.setVerbose(verbosity > 0);
    }

    public final void setThreshold (int threshold) {
        engine.setLevel(threshold);
    }

    public final void setEvalDepth (int evalDepth) {
        // Only depths 2 to 4 are kept; anything else, including 5, becomes 1.
        if (evalDepth <= 1  ||  evalDepth > 4) {
            evalDepth = 1;
        }
        this.evalDepth = evalDepth;
    }
    /** evaluation depth for cube */
    private int evalDepth;

    // config TachiAI engine
    // ---------------------

    /**
     * Sets the engine's bias according to the difficulty.
     */
    private void setDifficulty (SkillLevel difficulty) {
        // Levels not listed in the switch keep a bias of 0.0.
        double absBias = 0.0;

        switch (difficulty) {
        case BEGINNER:
            absBias = 0.36;
            break;
        case CASUAL:
            absBias = 0.24;
            break;
        case INTERMEDIATE:
            absBias = 0.16;
            break;
        case ADVANCED:
            absBias = 0.08;
            break;
        case EXPERIENCED:
            absBias = 0.04;
            break;
        }
            engine.setNoise(absBias);
    }

    // adjust
    // ------
    /**
     * Applies this player's settings from the game info: the search depth (moves and cube) and
     * the search width (candidate filter level).
     * @param pc the game info
     */
    @Override
    public void adjustToGameInfo (AgentConstants pc) {
        AgentDescriptor settings = pc.agents[AgentConstants.playerIndex(player)];
        setEvalDepth (settings.searchDepth);
        setThreshold (settings.searchWidth);
    }

    /**
     * Decides whether to accept a resignation worth matchCube points.
     * If the dice are known, the opponent's best move is played first.
     */
    @Override
    boolean acceptConcede (final int matchCube, Board b2, int red, int green) {
        Equity eg = new Equity();
        Board b = b2;
        // Dice count as known only when both are between 1 and 6; otherwise the position is
        // evaluated with the opponent to move.
        if (red > 0 && red <= 6 && green > 0 && green <= 6) {
            int N2 = 2;
            final Board b4 = b;
            final RankedMove z[] = engine.findMoves(b4, Board.negate(player), this.player,
                    red, green, eg, N2, null);
            // If the opponent has no ranked moves, the board is left as it is and evaluated with
            // this player to move.
            if (z != null && z[0] != null) {
                b = new Board();
                b.copyFrom(b4);
                b.applyMove(z[0].move);
            }
            engine.evaluatePosition(b, player, player, eg, N2, null);
        } else {
            engine.evaluatePosition(b, Board.negate(player), player, eg, 2, null);
        }
        if (gc.getMatchLength() > 0) {
            // accept if the resigned points decide the match
            if (matchCube * b2.getCube() >= gc.getMatchLength() - (getPlayer() == -1 ? gc.getGreenScore () : gc.getRedScore() )) return true;
        }
        double eval = eg.equity(false);
        eval = Math.abs(eval);
        log.info ("concede eq:" + eg);
        // The small margin above 1 and 2 allows for rounding in the equity.
        if (eval <= 1.0003) return true;
        if (eval <= 2.0003 && matchCube >=2) {
            return true;
        }
        // A resignation worth three or more points is always accepted.
        if (matchCube >=3) return true;
        return false;
    }

    @Override
    public void stop(boolean needInitNewGame) {
        super.stop(needInitNewGame);
        engine.shutdown();
    }
}
