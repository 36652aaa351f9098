package zennenix.cube;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.net.URISyntaxException;

import org.junit.jupiter.api.Test;

import zennenix.bot.Equity;

/**
 * The match equity tables: the one computed from a gammon rate, the one read from an XG .met file,
 * and the race winning chance.
 */
class MatchEquityTableTest {

    @Test
    void theDynamicTableIsFairAtEqualScoresAndComplementary() {
        // Dynamic table for a gammon rate of 0.24.
        MatchEquityTable t = CubeEvaluatorFactory.getInstance().createTable(EquityModel.DYNAMIC, 0.24);
        for (int a = 1; a <= 11; a++) {
            assertEquals(0.5, t.getValue(a, a), 1e-12);
            for (int b = 1; b <= 11; b++) {
                // One side's chance and the other's always add up to 1.
                assertEquals(1.0, t.getValue(a, b) + t.getValue(b, a), 1e-12);
                if (b > 1) {
                    // needing fewer points is better
                    assertTrue(t.getValue(a, b) > t.getValue(a, b - 1));
                }
            }
        }
        // post-Crawford the trailer doubles at once: at 1-away against 2-away each game decides
        assertEquals(0.5, t.probability(1, 2), 1e-12);
        // Needing 0 points means the match is already won.
        assertEquals(1.0, t.getValue(0, 3));
        // a longer match than the table held extends it
        assertEquals(0.5, t.getValue(21, 21), 1e-12);
    }

    @Test
    void theCrawfordGameFollowsFromThePostCrawfordTable() {
        double g = 0.2;
        MatchEquityTable t = new MatchEquityTable(EquityModel.DYNAMIC, g, 1);
        // the leader wins with any win; a lost single leaves the trailer 2-away post-Crawford, a
        // lost gammon 1-away
        assertEquals(0.5 + 0.5 * ((1 - g) * t.probability(1, 2) + g * t.probability(1, 1)), t.getValue(1, 3), 1e-12);
    }

    @Test
    void anEquityIsValuedAtTheScoresItsOutcomesReach() {
        MatchEquityTable t = CubeEvaluatorFactory.getInstance().createTable(EquityModel.CUBELESS, 0.24);
        Equity e = new Equity();
        e.setWinProb(0.6, 0.4);
        e.setGammonPair(0.1, 0.0);
        // Cube 2 at 5-away 5-away: a single win (0.6 - 0.1 = 0.5) leaves 3-away, a gammon (0.1, 4
        // points) 1-away, and a loss (0.4) leaves the opponent 3-away.
        double expected = 0.5 * t.getValue(3, 5) + 0.1 * t.getValue(1, 5) + 0.4 * t.getValue(5, 3);
        assertEquals(expected, t.evaluateEquity(2, 5, 5, e), 1e-12);
    }

    @Test
    void theRaceWinChanceIsTheKleinmanCount() {
        // lead + 4 over 2 * sqrt(sum - 4): 4 / 28 for 100 against 100
        assertEquals(0.5568, MatchEquityTable.raceWinChance(100, 100), 0.002);
        assertTrue(MatchEquityTable.raceWinChance(80, 100) > 0.8);
        // With 1 pip each, the side on roll bears off with any roll.
        assertEquals(1.0, MatchEquityTable.raceWinChance(1, 1));
    }

    @Test
    void anXgMetFileIsRead() throws URISyntaxException {
        // test.met is read from the classpath, next to this class.
        File f = new File(getClass().getResource("test.met").toURI());
        XgmeTable t = new XgmeTable(f);
        assertEquals(2, t.getSize());
        assertEquals(0.7, t.getValue(1, 2), 1e-12);
        assertEquals(0.3, t.getValue(2, 1), 1e-12);
        assertEquals(0.52, t.probability(1, 2), 1e-12);
        assertEquals(0.48, t.probability(2, 1), 1e-12);
        // Scores past the table size are refused.
        assertThrows(IllegalArgumentException.class, () -> t.getValue(3, 1));
    }

    @Test
    void anXgMetFileWithAShortPostCrawfordVectorKeepsItsRows() throws IOException {
        // two post-Crawford values of four declared: the table shrinks to 2 x 2
        File f = File.createTempFile("short", ".met");
        f.deleteOnExit();
        // The post-Crawford line holds two values although Size says 4, so only the first two rows
        // and columns of the pre-Crawford block are kept.
        Files.write(f.toPath(), ("[Current]\nName=Test MET\nCopyright=made for the test\n[PostCrawford]\nSize=4\n"
                + "Data=0.5 0.52\n[PreCrawford]\nSize=4\n1 0.5 0.7 0.8 0.9\n2 0.3 0.5 0.6 0.7\n"
                + "3 0.2 0.4 0.5 0.6\n4 0.1 0.3 0.4 0.5\n").getBytes("ISO-8859-1"));
        XgmeTable t = new XgmeTable(f);
        assertEquals(2, t.getSize());
        assertEquals(0.7, t.getValue(1, 2), 1e-12);
        assertEquals(0.3, t.getValue(2, 1), 1e-12);
        // The diagonal comes from the kept rows, not from the post-Crawford line.
        assertEquals(0.5, t.getValue(2, 2), 1e-12);
    }

    @Test
    void aNamedModelReadsItsShippedTable() {
        // met/WOOLSEY.met, converted from GNU Backgammon's woolsey.xml
        MatchEquityTable t = CubeEvaluatorFactory.getInstance().createTable(EquityModel.WOOLSEY);
        assertEquals(EquityModel.WOOLSEY, t.getType());
        assertEquals(15, t.getSize());
        assertEquals(0.70, t.getValue(1, 2), 1e-12);
        assertEquals(0.66, t.getValue(3, 5), 1e-12);
        // post-Crawford the trailer at 2-away has the XML's 0.485
        assertEquals(0.485, t.probability(2, 1), 1e-12);
    }
}
