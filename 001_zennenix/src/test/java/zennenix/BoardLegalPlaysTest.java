package zennenix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

/**
 * The legal plays of Board.countLegalPlays (searched by Game2) against the rules of backgammon,
 * and the points of a game that ends before the last checker is off.
 */
class BoardLegalPlaysTest {

    /**
     * A board from checker lists in Red's numbering: {point, count, ...}; negative counts are
     * Green checkers. Checkers not listed are borne off.
     */
    private static Board board(int... pointsAndCounts) {
        Board b = new Board();
        b.clear();
        int red = 0;
        int green = 0;
        for (int i = 0; i < pointsAndCounts.length; i += 2) {
            int n = pointsAndCounts[i + 1];
            if (pointsAndCounts[i] == 25 && n < 0) {
                b.atPut(-1, 25, n); // Green's bar
            } else {
                b.atPut(1, pointsAndCounts[i], n);
            }
            if (n > 0) {
                red += n;
            } else {
                green -= n;
            }
        }
        b.atPut(1, 0, 15 - red);
        b.atPut(-1, 0, -(15 - green));
        assertTrue(b.isLegal());
        return b;
    }

    private static List<Move> plays(Board b, int player, int d1, int d2) {
        List<Move> plays = new ArrayList<>();
        int n = b.countLegalPlays(player, d1, d2, plays);
        assertEquals(plays.size(), n);
        return plays;
    }

    /** the distinct positions the plays lead to */
    private static Set<String> results(Board b, List<Move> plays) {
        Set<String> set = new TreeSet<>();
        for (Move m : plays) {
            Board c = b.clone();
            c.applyMove(m);
            set.add(c.boardLine(true));
        }
        return set;
    }

    private static String after(Board b, int player, int... fromTo) {
        Board c = b.clone();
        for (int i = 0; i < fromTo.length; i += 2) {
            c.moveChecked(player, fromTo[i], fromTo[i + 1]);
        }
        return c.boardLine(true);
    }

    @Test
    void bothDiceMustBePlayedWhenPossible() {
        Board b = new Board();
        List<Move> plays = plays(b, 1, 3, 1);
        assertTrue(plays.size() > 0);
        for (Move m : plays) {
            assertEquals(2, m.elementaryMoves(), m.plainMoveText());
        }
        assertTrue(results(b, plays).contains(after(b, 1, 8, 5, 6, 5)));
    }

    @Test
    void onlyTheHigherDieWhenEitherButNotBothCanBePlayed() {
        // 13/7 and 13/8 are open, but the second die would land on the blocked 2 point
        Board b = board(13, 1, 2, -2, 24, -2, 23, -2, 22, -2, 21, -2, 20, -2, 19, -2);
        List<Move> plays = plays(b, 1, 6, 5);
        assertEquals(1, plays.size());
        assertEquals(13, plays.get(0).from[0]);
        assertEquals(7, plays.get(0).to[0]);
        assertEquals(-1, plays.get(0).from[1]);
    }

    @Test
    void theLowerDieWhenTheHigherCannotBePlayed() {
        Board b = board(13, 1, 7, -2, 2, -2, 24, -2, 23, -2, 22, -2, 21, -2, 20, -2, 19, -1);
        List<Move> plays = plays(b, 1, 6, 5);
        assertEquals(Set.of(after(b, 1, 13, 8)), results(b, plays));
    }

    @Test
    void checkersOnTheBarEnterFirst() {
        // the 6 cannot enter (point 19 blocked), so the 5 enters and the 6 is played afterwards
        Board b = board(25, 1, 13, 14, 19, -2, 1, -13);
        Set<String> res = results(b, plays(b, 1, 6, 5));
        assertTrue(res.contains(after(b, 1, 25, 20, 20, 14)));
        assertTrue(res.contains(after(b, 1, 25, 20, 13, 7)));
        for (Move m : plays(b, 1, 6, 5)) {
            assertEquals(25, m.from[0], m.plainMoveText());
        }
        // two on the bar and only one entry point open: one checker enters, nothing else moves
        Board two = board(25, 2, 13, 13, 19, -2, 24, -2, 23, -2, 22, -2, 21, -2, 1, -5);
        assertEquals(Set.of(after(two, 1, 25, 20)), results(two, plays(two, 1, 6, 5)));
        // closed out: no play at all
        Board closed = board(25, 1, 13, 14, 24, -3, 23, -2, 22, -2, 21, -2, 20, -2, 19, -2, 1, -2);
        assertEquals(0, plays(closed, 1, 6, 5).size());
    }

    @Test
    void bearingOffNeedsAllCheckersHomeAndAHigherDieOnlyFromTheHighestPoint() {
        Board b = board(6, 1, 3, 1, 24, -2);
        Set<String> res = results(b, plays(b, 1, 5, 1));
        // 6/1 3/2, or 6/1 1/off (= 6/5 5/off); the 5 may not bear off the 3 while the 6 is occupied
        assertEquals(Set.of(after(b, 1, 6, 1, 3, 2), after(b, 1, 6, 1, 1, 0)), res);

        Board high = board(5, 1, 3, 1, 24, -2);
        assertTrue(results(high, plays(high, 1, 6, 4)).contains(after(high, 1, 5, 0, 3, 0)));

        // a checker outside the home board: no bearing off before it has come home
        Board outside = board(9, 1, 2, 1, 24, -2);
        List<Move> outPlays = plays(outside, 1, 4, 2);
        assertEquals(Set.of(after(outside, 1, 9, 5, 2, 0), after(outside, 1, 9, 3)), results(outside, outPlays));
        for (Move m : outPlays) {
            assertTrue(m.to[0] != 0, m.plainMoveText());
        }
    }

    @Test
    void doublesPlayFourTimesOrAsOftenAsPossible() {
        Board b = new Board();
        for (Move m : plays(b, -1, 6, 6)) {
            assertEquals(4, m.elementaryMoves(), m.plainMoveText());
        }
        // Green's only checker outside: 13/8, then 8/3 lands on Red's point (Red's 22)
        Board g = board(12, -1, 22, 2, 6, 13);
        for (Move m : plays(g, -1, 5, 5)) {
            assertEquals(1, m.elementaryMoves(), m.plainMoveText());
        }
    }

    @Test
    void aWinnerOnRollWhoBearsOffInOneRollKeepsTheBackgammon() {
        // Red bears off its last two checkers with any roll; a Green checker is still in Red's home
        Board b = board(1, 2, 3, -1, 20, -14);
        assertEquals(3, b.winFactor(1));
        assertEquals(3, b.winFactorSoft(1, 1));
    }
}
