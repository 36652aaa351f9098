package zennenix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Reading and writing match files through UberParser and Match's writers. */
class MatchFilesTest {

    @TempDir
    Path dir;

    /** GNU Backgammon SGF: a double and a take in game 1, a double and a drop in game 2 */
    static final String SGF = "(;FF[4]GM[6]CA[UTF-8]MI[length:5][game:0][ws:0][bs:0]PW[alice]PB[bob]RE[W+2]\n"
        + ";W[31hefe]C[good \\] opening]\n;B[52lqln]\n;W[double]\n;B[take]\n;W[64xrxt]\n;B[11]\n)\n"
        + "(;FF[4]GM[6]MI[length:5][game:1][ws:2][bs:0]PW[alice]PB[bob]RE[B+1]\n"
        + ";B[43lpls]\n;W[33hehe]\n;B[double]\n;W[drop]\n)\n";

    static final String SGG = "bob vs. alice\nMonday, January 15, 2024 10:00\nMatch Length: 3\n\n"
        + "Game 1. 0-0/3\n1\t31:\n1\t31: 8/5 6/5\n1\t\t52:\n1\t\t52: 13/8 13/11\n2\tDouble to 2\n"
        + "2\t\tAccept\n2\t64:\n2\t64: 24/18 24/20\nbob wins 2 points\n\n"
        + "Game 2. 2-0/3\n1\t\t43:\n1\t\t43: 13/9 13/10\n1\tDouble to 2\n2\t\tPass\nbob wins 1 point\n";

    private File file(String name, String text) throws IOException {
        Path p = dir.resolve(name);
        Files.write(p, text.getBytes(StandardCharsets.UTF_8));
        return p.toFile();
    }

    private static Match read(File f) {
        Match m = new Match();
        assertTrue(new UberParser(f.getPath(), m).isLoaded(), f.getName());
        return m;
    }

    private static List<String> moves(Match m) {
        List<String> all = new ArrayList<>();
        for (int i = 0; i < m.syncCount(); i++) {
            Game g = m.getGame(i);
            all.add("game " + g.scoreGreen + "-" + g.scoreRed);
            for (Object o : g.moves) {
                all.add(o.toString());
            }
        }
        return all;
    }

    private File write(Match m, String name, boolean mat, boolean oldmove) throws Exception {
        File f = dir.resolve(name).toFile();
        try (PrintWriter pw = new PrintWriter(f, "UTF-8")) {
            if (mat) {
                m.dropInvalidGames();
                m.writeMat2(pw);
            } else {
                m.writeSummary(pw, oldmove);
            }
        }
        return f;
    }

    @Test
    void readsAGnuBackgammonSgfMatch() throws IOException {
        Match m = read(file("m.sgf", SGF));
        assertEquals(2, m.syncCount());
        assertEquals(5, m.matchlen);
        assertEquals("alice", m.nameGreen);
        assertEquals("bob", m.nameRed);
        Game g = m.getGame(0);
        assertEquals("O: (3 1) 8-5 6-5 ", g.moves.get(0).toString());
        assertTrue(((Move) g.moves.get(2)).isDouble());
        assertTrue(((Move) g.moves.get(3)).isAccept());
        assertTrue(((Move) g.moves.lastElement()).isWin());
        assertEquals(-1, ((Move) g.moves.lastElement()).player);
        assertEquals(2, m.getGame(1).scoreGreen);
        assertTrue(((Move) m.getGame(1).moves.get(3)).isResign()); // the drop
    }

    @Test
    void theCrawfordGameOfAnSgfMatchKeepsTheCrawfordRule() throws IOException {
        Match m = read(file("c.sgf", SGF.replace("RE[W+2]", "RE[W+2]RU[Crawford]")
            .replace("RE[B+1]", "RE[B+1]RU[Crawford:CrawfordGame]")));
        assertTrue(m.getGame(1).isCrawford);
        assertTrue(m.useCrawford);
    }

    @Test
    void writesMatAndGamThatReadBackToTheSameMoves() throws Exception {
        Match m = read(file("m.sgf", SGF));
        List<String> expected = moves(m);

        File mat = write(m, "m.mat", true, false);
        String text = new String(Files.readAllBytes(mat.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains(" 5 point match"));
        assertTrue(text.contains("31: 8/5 6/5"));
        assertTrue(text.contains("Doubles => 2"));
        assertTrue(text.contains("Takes"));
        assertTrue(text.contains("Wins 2 points"));
        assertEquals(expected, moves(read(mat)));
        // the points of the win line survive a second read and write (cube 2, a single game)
        File again = write(read(mat), "again.mat", true, false);
        assertTrue(new String(Files.readAllBytes(again.toPath()), StandardCharsets.UTF_8).contains("Wins 2 points"));

        File gam = write(read(mat), "m.gam", false, false);
        assertEquals(expected, moves(read(gam)));
    }

    @Test
    void readsMacFibsOldmoveText() throws Exception {
        Match m = read(file("m.sgf", SGF));
        File txt = write(m, "macfibs.txt", false, true);
        Match back = read(txt);
        assertEquals(moves(m), moves(back));
        assertEquals("bob", back.nameRed);
    }

    @Test
    void readsAGamesGridSggMatch() throws IOException {
        Match m = read(file("g.sgg", SGG));
        assertEquals(2, m.syncCount());
        assertEquals(3, m.matchlen);
        assertEquals("bob", m.nameRed);
        List<String> all = moves(m);
        assertTrue(all.contains("X: doubles"), all.toString());
        assertTrue(all.contains("O: accepts"), all.toString());
        assertTrue(all.contains("O: rejects"), all.toString());
        assertTrue(((Move) m.getGame(1).moves.lastElement()).isWin());
    }

    @Test
    void anSggWinAfterADoubleKeepsItsPointsInTheMat() throws Exception {
        String text = new String(Files.readAllBytes(write(read(file("g.sgg", SGG)), "g.mat", true, false).toPath()),
            StandardCharsets.UTF_8);
        assertTrue(text.contains("Wins 2 points\n"), text);
        assertFalse(text.contains("Wins 4 points"), text);
    }

    @Test
    void aNackgammonMatWithoutVariationLineIsReadInThatMode() throws IOException {
        Match m = read(file("nack.mat", " 3 point match\n\n Game 1\n alice : 0                          bob : 0\n"
            + "  1) 31: 23/20 6/5                   Doubles => 2\n"
            + "  2)  Drops                          Wins 1 point\n"));
        assertEquals(1, m.gameMode);
        assertEquals("O: (3 1) 23-20 6-5 ", m.getGame(0).moves.get(0).toString());
    }

    @Test
    void malformedFilesGiveTheParsersErrorNotACrash() throws IOException {
        assertFalse(new UberParser(file("bad.mat", "no match here\n1) 31: x/y\n").getPath(), new Match()).isLoaded());
        assertFalse(new UberParser(file("bad.sgf", "(;FF[4]GM[6];B[double)").getPath(), new Match()).isLoaded());
        assertFalse(new UberParser(file("bad.sgg", "only one line\n").getPath(), new Match()).isLoaded());
        // GamesGrid's own .cbg layout is not known: reported as not parsable
        assertFalse(new UberParser(file("x.cbg", "\u0001\u0002binary").getPath(), new Match()).isLoaded());
    }

    @Test
    void aGamWhoseCommentIsNotClosedEndsWithAnError() throws Exception {
        String gam = new String(Files.readAllBytes(write(read(file("m.sgf", SGF)), "m.gam", false, false).toPath()),
            StandardCharsets.UTF_8);
        File open = file("open.gam", gam.substring(0, gam.indexOf("opening\n") + 8));
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> assertFalse(new UberParser(open.getPath(), new Match()).isLoaded()));
    }

    @Test
    void bulkConversionWritesOneFilePerListedMatch() throws IOException {
        // FileExtensions is the converter dialog; its class needs a display
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        File sgf = file("one.sgf", SGF);
        File sgg = file("two.sgg", SGG);
        File list = file("list.txt", sgf.getPath() + "\n" + sgg.getPath() + "\n" + dir.resolve("none.xyz") + "\n");
        String report = FileExtensions.convertListFile(list.getPath(), true);
        assertTrue(report.contains(sgf.getPath()), report);
        File oneMat = dir.resolve("one.mat").toFile();
        File twoMat = dir.resolve("two.mat").toFile();
        assertTrue(oneMat.exists(), report);
        assertTrue(twoMat.exists(), report);
        assertEquals(2, read(twoMat).syncCount());
    }
}
