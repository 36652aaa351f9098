/*
 * Renders a hand-built position to HTML with HtmlPositionDiagram and checks the page text: board
 * images, dice, position and match IDs, player names, escaping, and the optional table of ranked
 * moves. position() builds the AsciiBoard the tests share, move() builds a two-part Move, and
 * count() tallies substring hits for the assertions.
 */
package zennenix.html;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import zennenix.AsciiBoard;
import zennenix.Board;
import zennenix.Move;
import zennenix.bot.Equity;
import zennenix.play.RankedMove;
import zennenix.play.RankedMoveCopy;

/**
 * The HTML diagram of a position set here, as Copy HTML writes it.
 */
class HtmlPositionDiagramTest {

    static AsciiBoard position() {
        Board b = new Board();
        b.emptyBoard();
        // Counts are signed per side: red (player 1) is positive and green (player -1) negative.
        // Point 0 holds borne-off checkers and 25 the bar, so green has two on its 5 point, one on
        // the bar and twelve off, and red has three on its 6 point and twelve off.
        b.atPut(1, 6, 3);
        b.atPut(1, 0, 12);
        b.atPut(-1, 5, -2);
        b.atPut(-1, 25, -1);
        b.atPut(-1, 0, -12);
        AsciiBoard ab = new AsciiBoard();
        ab.board = b;
        ab.setNames("Greeny", "Reddy");
        // Red, player 1, is on roll with 4 and 6; the page is expected to show that roll as 64 in
        // the on-roll colour and 00 for the other side.
        ab.playerOn = 1;
        ab.setDice(4, 6);
        return ab;
    }

    @Test
    void writesTheDiagramOfAPosition(@TempDir Path dir) throws Exception {
        // The image path is static state on HtmlPositionDiagram, so it is set before rendering;
        // every image SRC asserted below starts with this img/ prefix.
        HtmlPositionDiagram.setImagePath("img");
        AsciiBoard ab = position();
        // A null second argument renders the diagram without a moves table.
        String html = new HtmlPositionDiagram().render(ab, null);

        File f = dir.resolve("position.html").toFile();
        // The page goes through a UTF-8 file and back, so the assertions check what a saved copy
        // holds, not only the string in memory.
        Files.write(f.toPath(), html.getBytes(StandardCharsets.UTF_8));
        String read = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);

        assertTrue(read.startsWith("<!DOCTYPE HTML"));
        assertTrue(read.trim().endsWith("</HTML>"));
        // red's three checkers on its 6 point (bottom row), green's two on its 5 point (top row)
        assertTrue(read.contains("SRC='img/BotGreyTriG3.gif'"), read);
        assertTrue(read.contains("SRC='img/TopGreyTriC2.gif'"), read);
        assertTrue(read.contains("SRC='img/BotBlkTriEmpty.gif'"));
        // one green checker on the bar, the borne-off checkers in the homes
        assertTrue(read.contains("SRC='img/BarBot1.gif'"));
        assertTrue(read.contains("SRC='img/BotHome12.gif'"));
        // red is on roll with 6-4
        assertTrue(read.contains("GoldDice64.gif"));
        assertTrue(read.contains("ChromeDice00.gif"));
        assertTrue(read.contains("Pos-ID: " + ab.board.encodeString(1)));
        assertTrue(read.contains("Greeny") && read.contains("Reddy"));
        // position() sets no match length and no Match-ID line is expected; the escaping test sets
        // one and expects the line.
        assertFalse(read.contains("Match-ID"));
        // One Tri image per board point: 24 points give 24 occurrences.
        assertEquals(24, count(read, "Tri"));
    }

    @Test
    void escapesNamesAndMarksTheMatch() {
        AsciiBoard ab = position();
        // Names with markup characters must come out as HTML entities, so A<b> appears as
        // A&lt;b&gt; and never raw.
        ab.setNames("A<b>", "C&D");
        ab.matchLength = 5;
        ab.setScores(2, 3);
        String html = new HtmlPositionDiagram().render(ab, null);
        assertTrue(html.contains("A&lt;b&gt;"));
        assertTrue(html.contains("C&amp;D"));
        assertFalse(html.contains("A<b>"));
        assertTrue(html.contains("Match-ID: "));
    }

    @Test
    void writesTheBestMovesTable() {
        RankedMove best = new RankedMove();
        best.move = move(8, 5, 6, 5);
        best.eval = new Equity();
        best.eval.setWinProb(0.6, 0.4);
        RankedMove chosen = new RankedMoveCopy();
        chosen.move = move(13, 10, 13, 8);
        chosen.eval = new Equity();
        chosen.eval.setWinProb(0.55, 0.45);
        // The two ranked moves go in this order; the second is a RankedMoveCopy, the kind the
        // assertions below expect in the marked chosen-move row.
        RenderOptions table = new RenderOptions(null, new Object[] { best, chosen }, true);
        String html = new HtmlPositionDiagram().render(position(), table);

        int first = html.indexOf("<B>8-5, 6-5</B>");
        int second = html.indexOf("<B>13-10, 13-8</B>");
        // Both moves appear, the first listed before the second, and their ranks 1 and 2 are
        // printed in bold.
        assertTrue(first > 0 && second > first, html);
        assertTrue(html.contains("<B>1</B>") && html.contains("<B>2</B>"));
        // the move played is marked, the best one takes the plain row class
        assertEquals(1, count(html, "<TR CLASS='tableChosenMove'>"));
        assertTrue(html.indexOf("<TR CLASS='tableChosenMove'>") > first);
        // A win probability of 0.6 is printed with three decimals.
        assertTrue(html.contains("0.600"));
    }

    /**
     * Fills only the first two from/to slots; any further slots keep the values new Move() gives
     * them.
     */
    static Move move(int from1, int to1, int from2, int to2) {
        Move m = new Move();
        m.from[0] = from1;
        m.to[0] = to1;
        m.from[1] = from2;
        m.to[1] = to2;
        return m;
    }

    static int count(String s, String part) {
        int n = 0;
        // Restarts one character after each hit, so overlapping hits are counted too: count("aaa",
        // "aa") is 2.
        for (int i = s.indexOf(part); i >= 0; i = s.indexOf(part, i + 1)) {
            n++;
        }
        return n;
    }
}
