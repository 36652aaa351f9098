package zennenix.dailygammon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import zennenix.ConfigStore;
import zennenix.Position;

import java.io.IOException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Reads a DailyGammon game page from the local stand-in of the site (loopback only).
 */
@Timeout(30)
class DailyGammonTest {
    private static DailyGammonSite site;

    @BeforeAll
    static void start() throws IOException {
        // The site runs on loopback; storing its URL in ConfigStore sends every DailyGammon
        // request there.
        site = new DailyGammonSite();
        ConfigStore.putString("dailygammon", "url", site.getUrl());
        ConfigStore.putString("dailygammon", "user", "tester");
        ConfigStore.putString("dailygammon", "password", "secret");
    }

    @AfterAll
    static void stop() {
        // Stopped once after all tests, since every test shares the one site.
        site.stop();
    }

    private static String gameUrl() {
        // Address of the game page the site serves.
        return site.getUrl() + "/bg/game/4711/0/1";
    }

    @Test
    void evaluationVersionIsRefusedAtTheGate() {
        // DGUtil's licence check stays in force: without a licence no position is fetched
        assertNull(DGUtil.getPosition(null, gameUrl()));
    }

    @Test
    void gamePageGivesItsPosition() throws IOException {
        Position pos = DailyGammon.get("tester", "secret").getPosition(gameUrl());
        assertEquals(DailyGammonSite.GREEN, pos.getNameGreen());
        assertEquals(DailyGammonSite.RED, pos.getNameRed());
        assertEquals(2, pos.getCube());
        // The cube is at 2 and owned by green (-1).
        assertEquals(-1, pos.getCubeOwner());
        // red (the bottom player, yellow) counted from its own side
        int[][] red = { { 13, 5 }, { 24, 1 }, { 8, 3 }, { 6, 5 }, { 25, 1 } };
        for (int[] p : red)
            assertEquals(p[1], pos.board.at(1, p[0]), "red point " + p[0]);
        // green's checkers, on red's numbering
        int[][] green = { { 19, 5 }, { 17, 3 }, { 12, 5 }, { 1, 2 } };
        for (int[] p : green)
            assertEquals(-p[1], pos.board.at(1, p[0]), "green on red point " + p[0]);
        assertEquals(0, pos.board.at(1, 7));
        assertEquals(0, pos.board.at(-1, 25));
    }

    @Test
    void blueBottomPlayerSwapsTheColours() {
        DailyGammon dg = DailyGammon.get("tester", "secret");
        Position pos = new Position();
        // Cleared so that only the parsed checkers are on the board.
        pos.board.clear();
        // the bottom player's 15 checkers shown blue: read as green first, then fixed
        dg.parseHalf(1, 12, texts("b5", "_", "_", "_", "_", "_"), -1, texts("", "", "", "", "", ""), pos);
        // Texts fill points downward from the start point: b10 on 6, y15 on 5.
        dg.parseHalf(1, 6, texts("b10", "y15"), -1, texts("", ""), pos);
        assertEquals(-5, pos.board.at(1, 12));
        // Before the swap blue counts as green, so the bottom player's checkers are negative.
        dg.fixYellowBlue(pos);
        assertEquals(5, pos.board.at(1, 12));
        assertEquals(10, pos.board.at(1, 6));
        // The yellow checkers become green once the colours are swapped.
        assertEquals(-15, pos.board.at(1, 5));
    }

    @Test
    void wrongLoginIsReported() {
        // the stand-in sets no cookie for an empty password
        assertThrows(IOException.class, () -> DailyGammon.get("tester", "").getPosition(gameUrl()));
    }

    private static java.util.List<DailyGammon.Text> texts(String... s) {
        java.util.List<DailyGammon.Text> l = new java.util.ArrayList<DailyGammon.Text>();
        for (String t : s)
            l.add(new DailyGammon.Text(t));
        return l;
    }
}
