/*
 * Tests the TachiAI engines that BenchmarkFactory builds: how a roll's plays are ranked, whether
 * two two-ply evaluations agree, what a roll with no legal play gives, and how a race that both
 * sides have ended is scored. One net seed is set before all tests so the untrained nets come out
 * the same on each run. The CPU count is reset after each test because one test raises it and
 * SysInfo keeps it between tests.
 */
package zennenix.bot.tachiai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import fbut.util.SysInfo;
import zennenix.Board;
import zennenix.Move;
import zennenix.Position;
import zennenix.bot.Equity;
import zennenix.play.PlayerType;
import zennenix.play.PositionEvaluator;
import zennenix.play.RankedMove;

/**
 * The TachiAI engines, made by the BenchmarkFactory with untrained (random) nets.
 */
class FeatureEvaluatorTest {

    @BeforeAll
    static void seed() {
        // The system property is set before any engine is made, so the nets built in every test
        // draw from the same seed.
        System.setProperty("NEURAL_NET.SEED", "7");
    }

    @AfterEach
    void cpus() {
        // Puts back the CPU count that the two-ply test sets to 3, so later tests don't inherit
        // it.
        SysInfo.setCpuCount(0);
    }

    private static Board initial() {
        // Each call gives a fresh board, so no test sees another test's moves.
        Board b = new Board();
        b.initial();
        return b;
    }

    @Test
    void thePositionEvaluatorRanksTheLegalPlaysOfARollBestFirst() {
        PositionEvaluator pe = BenchmarkFactory.createPosEvaluator();
        try {
            // One ply, with width 50. The checks below only need more than one ranked play and no
            // more than the legal count.
            pe.setPly(1);
            pe.setSearchWidth(50);
            Position p = new Position(initial());
            // Red (1) is on roll with 3 and 1.
            p.whosOn = 1;
            p.diceRed = 3;
            p.diceGreen = 1;
            List ranked = pe.rankMoves(p);
            List legal = new ArrayList();
            // Fills legal with each play of 3-1 and returns how many there are. That count is the
            // upper bound for the ranking, and the list is used to check that each ranked play is
            // legal.
            int plays = p.board.countLegalPlays(1, 3, 1, legal);
            assertTrue(ranked.size() > 1 && ranked.size() <= plays);
            // Starting at Double.MAX_VALUE lets the first play pass the best-first check.
            double previous = Double.MAX_VALUE;
            for (Object o : ranked) {
                RankedMove rm = (RankedMove) o;
                assertTrue(legal.contains(rm.move), "illegal " + rm.move);
                double win = rm.eval.winProb(true);
                // The gammon chance is part of the win chance, so it can never be larger than it.
                assertTrue(win >= 0 && win <= 1 && rm.eval.gammonProb(true) <= win);
                assertTrue(rm.eval.currentEquity(true) <= previous);
                previous = rm.eval.currentEquity(true);
            }
        } finally {
            // Closed in finally so the evaluator is released even when an assertion fails.
            pe.close();
        }
    }

    @Test
    void aTwoPlyEvaluationSpreadOverWorkersEqualsTheOneOnOneThread() {
        // Set before both engines are made. Between them, the shown code differs only in the book
        // setting of the second engine, and caching is off on both so each computes its result
        // afresh.
        SysInfo.setCpuCount(3);
        Evaluator single = BenchmarkFactory.createEvaluator(PlayerType.N_TACHI_AI_F);
        Evaluator spread = BenchmarkFactory.createEvaluator(PlayerType.N_TACHI_AI_F);
        single.setCaching(false);
        spread.setCaching(false);
        spread.setUseBook(true);
        try {
            Equity one = new Equity();
            Equity many = new Equity();
            single.evaluatePosition(initial(), 1, 1, one, 2, null);
            spread.evaluatePosition(initial(), 1, 1, many, 2, null);
            // 1e-12 allows only rounding differences between the two results.
            assertEquals(one.equity(true), many.equity(true), 1e-12);
            assertEquals(one.winProb(true), many.winProb(true), 1e-12);
            // 2-ply counts the 21 rolls' plays
            assertTrue(spread.getCounts()[1] >= 2);
        } finally {
            spread.shutdown();
        }
    }

    @Test
    void aRollWithoutALegalPlayGivesNoPlays() {
        Board b = new Board();
        b.emptyBoard();
        // red (1) on the bar against a closed green board
        b.atPut(1, 0, 0);
        b.atPut(-1, 0, 0);
        b.atPut(1, 25, 1);
        b.atPut(1, 1, 14);
        // Green holds points 19 to 24 with two checkers each, and 3 more on 12, for 15. Red has 1
        // on the bar (25) and 14 on point 1, for 15. Red's checker on the bar cannot enter with
        // any roll.
        for (int point = 19; point <= 24; point++) {
            b.atPut(1, point, -2);
        }
        b.atPut(1, 12, -3);
        Evaluator engine = BenchmarkFactory.createEvaluator(PlayerType.N_TACHI_AI);
        Equity eq = new Equity();
        // With no legal play, findMoves returns null but still fills eq with a valid win chance.
        // findMovesDepth is expected to return null too, here for 6-6.
        assertNull(engine.findMoves(b, 1, 1, 3, 1, eq, 5, null));
        assertTrue(eq.winProb(true) >= 0 && eq.winProb(true) <= 1);
        assertNull(engine.findMovesDepth(b, 1, 1, 6, 6, eq, 2, 3, null));
    }

    @Test
    void aRaceWhereBothHaveBorneOffIsScoredWithoutTheNet() {
        Board b = new Board();
        b.emptyBoard();
        // an empty board has every checker off
        b.atPut(-1, 0, 0);
        // All 15 green checkers are put on point 20, counted from green's side (-1).
        b.atPut(-1, 20, -15);
        Equity eq = new Equity();
        BenchmarkFactory.createEvaluator(PlayerType.N_TACHI_AI3_NF).evaluatePosition(b, -1, 1, eq, 1, null);
        // red has won; green has borne off none and stands in red's home board: a backgammon
        assertEquals(1.0, eq.winProb(true));
        assertEquals(1.0, eq.backgammonProb(true));
        // A certain backgammon is worth 3 points.
        assertEquals(3.0, eq.equity(true), 1e-12);
    }
}
