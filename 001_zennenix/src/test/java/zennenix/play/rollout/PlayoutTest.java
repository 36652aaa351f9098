/*
 * Playout gives out one roll per nextRoll call, and setting rollCount to 0 starts a new game. The
 * first roll of each game is stratified across games, while later rolls come from the seeded
 * generator. The tests check full coverage of the 36 first rolls, of the 1296 first-two-roll pairs
 * at depth 3, the startRoll offset, and seed repeatability in RANDOM_MODE.
 */
package zennenix.play.rollout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import zennenix.Roll;

/** The dice of a rollout candidate: stratified first rolls, seeded later rolls. */
class PlayoutTest {

    private static String nextRoll(Playout p) {
        Roll r = new Roll();
        p.nextRoll(r);
        assertTrue(r.green >= 1 && r.green <= 6 && r.red >= 1 && r.red <= 6, "die out of range: " + r);
        // Green's die then red's, such as 35, so 3-5 and 5-3 count as different rolls.
        return r.green + "" + r.red;
    }

    @Test
    void thirtySixGamesSeeEveryFirstRollOnceAndTheSecondRollIsRandom() {
        Playout p = new Playout(17);
        Set<String> first = new HashSet<>();
        Set<String> second = new HashSet<>();
        for (int game = 0; game < 36; game++) {
            // Resetting rollCount starts a new game, so the next roll is that game's stratified
            // first roll.
            p.rollCount = 0;
            first.add(nextRoll(p));
            second.add(nextRoll(p));
        }
        // All 36 ordered first rolls occur, each exactly once, in 36 games.
        assertEquals(36, first.size());
        // 36 random second rolls would only rarely hit all 36 distinct values.
        assertTrue(second.size() < 36, "the second roll is not stratified at depth 2");
    }

    @Test
    void depthThreeStratifiesTheFirstTwoRollsOver1296Games() {
        Playout p = new Playout(5);
        // At depth 3 the first two rolls are stratified: 36 * 36 = 1296 pairs, each once.
        p.stratificationDepth = 3;
        Set<String> pairs = new HashSet<>();
        for (int game = 0; game < 1296; game++) {
            p.rollCount = 0;
            pairs.add(nextRoll(p) + nextRoll(p));
        }
        assertEquals(1296, pairs.size());
    }

    @Test
    void startRollShiftsTheStratifiedRollAndInitializeRestartsIt() {
        Playout a = new Playout(3);
        Playout b = new Playout(3);
        // Shifting by one makes b's first game use the roll a gives in its second game.
        b.startRoll = 1;
        nextRoll(a);
        a.rollCount = 0;
        String secondGameOfA = nextRoll(a);
        assertEquals(secondGameOfA, nextRoll(b));

        // initialize restarts the stratification, and with startRoll back at 0 both start from the
        // same roll.
        a.initialize();
        b.initialize();
        b.startRoll = 0;
        assertEquals(nextRoll(a), nextRoll(b));
    }

    @Test
    void theSameSeedGivesTheSameRandomRolls() {
        Playout a = new Playout(42);
        Playout b = new Playout(42);
        a.mode = Playout.RANDOM_MODE;
        b.mode = Playout.RANDOM_MODE;
        StringBuilder sa = new StringBuilder();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 50; i++) {
            sa.append(nextRoll(a));
            sb.append(nextRoll(b));
        }
        assertEquals(sa.toString(), sb.toString());
        // Reseeding the generator directly: seeds 42 and 43 must give different ten-roll strings.
        a.generator.setSeed(42);
        b.generator.setSeed(43);
        sa.setLength(0);
        sb.setLength(0);
        for (int i = 0; i < 10; i++) {
            sa.append(nextRoll(a));
            sb.append(nextRoll(b));
        }
        assertNotEquals(sa.toString(), sb.toString());
    }
}
