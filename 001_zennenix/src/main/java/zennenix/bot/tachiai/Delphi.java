/*
 * Combines two evaluators created by BenchmarkFactory. Each one evaluates the same position into
 * its own scratch Equity, and their win, gammon and backgammon probabilities and cubeless equity
 * are averaged into the caller's Equity. Settings for level, noise, caching, book use,
 * randomization, verbosity and use by eval are forwarded to both evaluators, while reset, cache
 * statistics and counts go to ai4Net alone. Copying, cube evaluation, move search, shutdown and
 * network access throw UnsupportedOperationException.
 */
package zennenix.bot.tachiai;

import zennenix.Board;
import zennenix.bot.Equity;
import zennenix.cube.CubeDecision;
import zennenix.cube.CubeEvaluator;
import zennenix.cube.GameState;
import zennenix.play.PlayerType;
import zennenix.play.RankedMove;
import fbut.neuralnet.NeuralNetBase;

import org.slf4j.LoggerFactory;

/**
 * Evaluator that averages the outputs of two TachiAI networks.
 */
public class Delphi implements Evaluator {
    static {
        LoggerFactory.getLogger(Delphi.class.getName());
    }
    
    /**
     * Both evaluators are assigned once, in the constructor, and each Delphi instance owns its own
     * pair.
     */
    private Evaluator ai4Net;
    private Evaluator ai3Net;
    
    public Delphi() {
        ai4Net = BenchmarkFactory.createEvaluator(PlayerType.N_TACHI_AI4_F);
        ai3Net = BenchmarkFactory.createEvaluator(PlayerType.N_TACHI_AI3_NF);
    }

    @Override
    public final void evaluatePosition(Board pos, int n, int hub, Equity equ, int alpha,
            MoveEvaluator st) {
        // Separate results keep the two networks from writing into the caller's equ; both receive
        // the same alpha and MoveEvaluator.
        Equity e1 = new Equity();
        Equity e2 = new Equity();
        
        ai4Net.evaluatePosition(pos, n, hub, e1, alpha, st);
        ai3Net.evaluatePosition(pos, n, hub, e2, alpha, st);
        double win;
        
        // Average each probability of both networks, then recompute the equity
        win = (e1.winProb(true)+e2.winProb(true))/2.0;
        // The loss probability is set as the complement of the averaged win, so the two always sum
        // to 1. For example, wins of 0.60 and 0.50 give 0.55 win and 0.45 loss.
        equ.setWinProb(win, 1.0-win);
        equ.setGammonProb((e1.gammonProb(true)+e2.gammonProb(true))/2.0, true);
        equ.setGammonProb((e1.gammonProb(false)+e2.gammonProb(false))/2.0, false);
        equ.setBackgammonProb((e1.backgammonProb(true)+e2.backgammonProb(true))/2.0, true);
        equ.setBackgammonProb((e1.backgammonProb(false)+e2.backgammonProb(false))/2.0, false);
        // Recomputes the equity only after all averaged probabilities are in place, so it reflects
        // the combined values.
        equ.recomputeEquity();
        // With a MoveEvaluator the result is passed through applyTo; without one, a match equity
        // of -999.0 is stored instead.
        if (st != null)
            st.applyTo(equ);
        else equ.setMatchEquity(-999.0, true);
        
        // The cubeless equity is the plain mean of the two networks' values, not a value derived
        // from the averaged probabilities.
        equ.cubelessEquity = (e1.cubelessEquity + e2.cubelessEquity) / 2.0;
    }

    @Override
    public final Evaluator copy() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public final void setLevel(int s) {
        ai4Net.setLevel(s);
        ai3Net.setLevel(s);
    }

    @Override
    public final void reset() {
        ai4Net.reset();
    }

    /**
     * These statistics describe ai4Net's cache only.
     */
    @Override
    public final double[] getCacheStats() {
        return ai4Net.getCacheStats();
    }

    @Override
    public final void setNoise(double hidden) {
        ai4Net.setNoise(hidden);
        ai3Net.setNoise(hidden);
    }

    @Override
    public final void setCaching(boolean training) {
        ai4Net.setCaching(training);
        ai3Net.setCaching(training);        
    }

    @Override
    public final void setUsedByEval(boolean val) {
        ai4Net.setUsedByEval(val);
        ai3Net.setUsedByEval(val);      
    }

    @Override
    public final CubeDecision evaluateCube(Board pos, int n, int i, Equity equ, int stop,
            MoveEvaluator st, CubeEvaluator cu, GameState state) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public final void setUseBook(boolean val) {        
        ai4Net.setUseBook(val);
        ai3Net.setUseBook(val);    
    }

    @Override
    public final RankedMove[] findMoves(Board cur, int counted, int pfr, int limit, int max,
            Equity equ, int alpha, MoveEvaluator ev) {
        throw new UnsupportedOperationException("Not supported yet.");    
    }

    @Override
    public final RankedMove[] findMovesDepth(Board cur, int n, int pip, int p, int ill, Equity equ, int numberOfCheckers, int border, MoveEvaluator st) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public final int[] getCounts() {
        return ai4Net.getCounts();
    }

    @Override
    public final void shutdown() {
        throw new UnsupportedOperationException("Not supported yet.");    
    }

    @Override
    public final void setRandomized(boolean noise) {
        ai4Net.setRandomized(noise);
        ai3Net.setRandomized(noise);
    }

    @Override
    public final void setVerbose(boolean selected) {
        ai4Net.setVerbose(selected);
        ai3Net.setVerbose(selected);
    }

    @Override
    public final NeuralNetBase getNetwork(int n) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
}
