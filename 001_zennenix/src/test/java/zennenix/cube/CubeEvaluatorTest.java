package zennenix.cube;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import zennenix.Board;
import zennenix.bot.Equity;

/**
 * Cube decisions for given cubeless chances of the side on roll.
 */
class CubeEvaluatorTest {

    /**
     * The loss chance is the complement of win, and the equity is recomputed from the chances just
     * set.
     */
    private static Equity chances(double win, double gammon, double oppGammon) {
        Equity e = new Equity();
        e.setWinProb(win, 1 - win);
        e.setGammonPair(gammon, oppGammon);
        e.recomputeEquity();
        return e;
    }

    private static Board contact() {
        Board b = new Board();
        b.initial();
        return b;
    }

    @Test
    void moneyNoDoubleDoubleTakeAndDoublePass() {
        CubeEvaluator ce = new CubeEvaluator();
        // At 60% with no gammons it is too early to double.
        CubeDecision weak = ce.decideMoney(contact(), chances(0.6, 0, 0), 1, 1);
        assertFalse(weak.isDoubled());
        assertEquals(CubeState.NO_DOUBLE, weak.getStateOnMove());

        CubeDecision take = ce.decideMoney(contact(), chances(0.75, 0, 0), 1, 1);
        assertTrue(take.isDoubled());
        assertTrue(take.isAccepted());
        // A taken double makes the double/take equity the cubeful one.
        assertEquals(take.eqDoubleTake, take.eqCubeFul, 1e-12);

        CubeDecision pass = ce.decideMoney(contact(), chances(0.9, 0, 0), 1, 1);
        assertTrue(pass.isDoubled());
        assertFalse(pass.isAccepted());
        // A pass gives the doubler the one point the cube holds.
        assertEquals(1.0, pass.eqCubeFul, 1e-12);
    }

    @Test
    void theCubeActionReadsAsTheTwoSidesDecisions() {
        CubeDecision weak = new CubeEvaluator().decideMoney(contact(), chances(0.6, 0, 0), 1, 1);
        // the evaluation box, the copied text and the HTML join the two names as they are
        assertEquals("No double / Accept", weak.stateName(true) + weak.stateName(false));
    }

    @Test
    void gammonsMakeItTooGoodUnlessTheJacobyRuleHoldsThem() {
        CubeEvaluator ce = new CubeEvaluator();
        CubeDecision cd = ce.decideMoney(contact(), chances(0.85, 0.4, 0), 1, 1);
        // With 40% gammons at 85%, playing on for the gammon is worth more than cashing.
        assertEquals(CubeState.TO_GOOD, cd.getStateOnMove());
        assertFalse(cd.isDoubled());

        // The Jacoby rule cancels undoubled gammons, so doubling out becomes correct and the
        // opponent passes.
        ce.setJacoby(true);
        cd = ce.decideMoney(contact(), chances(0.85, 0.4, 0), 1, 1);
        assertTrue(cd.isDoubled());
        assertFalse(cd.isAccepted());
    }

    @Test
    void theSideWithoutTheCubeCannotDouble() {
        Board b = contact();
        // The cube belongs to -1 while 1 is on roll.
        b.cubeOwner = -1;
        CubeDecision cd = new CubeEvaluator().decideMoney(b, chances(0.75, 0, 0), 1, 2);
        assertEquals(CubeState.NO_DOUBLE, cd.getStateOnMove());
        // -999.9 marks a double/take equity that was never computed.
        assertEquals(-999.9, cd.eqDoubleTake);
    }

    @Test
    void matchCubeDecisions() {
        CubeEvaluator ce = new CubeEvaluator();
        // no doubling in the Crawford game
        CubeDecision crawford = ce.decideMatch(contact(), chances(0.7, 0, 0), 3, 1, 1, GameState.CRAWFORD_GAME);
        assertEquals(CubeState.NO_DOUBLE, crawford.getStateOnMove());
        // 2-away 2-away: a doubled game decides the match, so a favourite doubles and the
        // underdog takes
        CubeDecision twoAway = ce.decideMatch(contact(), chances(0.6, 0.1, 0.1), 2, 2, 1, GameState.PRE_CRAWFORD);
        assertTrue(twoAway.isDoubled());
        assertTrue(twoAway.isAccepted());
        // red on roll in a 5-point match at 3-3 needs 2 points against 2
        CubeDecision byScore = ce.decideMatch(contact(), chances(0.6, 0.1, 0.1), 1, 5, 3, 3, 1, GameState.PRE_CRAWFORD);
        assertEquals(twoAway.eqDoubleTake, byScore.eqDoubleTake, 1e-12);
    }

    @Test
    void moneyEquivalentsOfTheScoresAWinOrALossReach() {
        MatchEquityTable t = CubeEvaluatorFactory.getMatchEquityTable();
        CubeContext ctx = new CubeContext(5, 4, t, 1);
        // The score a win reaches maps to 1 and the one a loss reaches to -1.
        assertEquals(1.0, ctx.toEmg(t.getValue(4, 4)), 1e-9);
        assertEquals(-1.0, ctx.toEmg(t.getValue(5, 3)), 1e-9);
    }

    @Test
    void doublingStrategyPointsOfAThreePointMatchWithoutGammons() {
        MatchEquityTable t = CubeEvaluatorFactory.getMatchEquityTable();
        CubeVals v = new CubeVals();
        v.compute(3, 1, 0, 0, new CubeEvaluation(0.7, 0, 0, 0.3, 0, 0, t));
        // doubled, a win leaves 1 away and a loss 3-1 (the dead cube), so giving pays from 50%
        assertEquals(0.5, v.getMinGivePoint(), 1e-6);
        // the taker drops where double/take and double/pass meet
        double take = (t.getValue(2, 3) - t.getValue(3, 1)) / (t.getValue(1, 3) - t.getValue(3, 1));
        assertEquals(take, v.getMaxGivePoint(), 1e-6);
        // without gammons playing on never beats cashing: no double meets the pass only at 100%
        assertEquals(1.0, v.getMinTakePoint(), 1e-9);
        assertEquals(0.5, v.getDoublingWindow(), 1e-6);
    }
}
