/*
 * Writes FIBS log text to a temp file, runs FibsLogParser over it as user alice and checks the
 * collected match: players, length, game count, moves, cube actions and the text written by
 * writeMat2. The same LOG is used plain, with a trailing chat line, and as a client log whose
 * match length comes from a board line.
 */
package zennenix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.BitSet;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Extracting matches from FIBS client logs (Extras > Read Fibs Log). */
class FibsLogParserTest {

    @TempDir
    Path dir;

    /**
     * Two games of a 5-point match: in the first alice doubles, bob takes with the cube on 2, says
     * something, cannot move, and alice wins 2 points; in the second bob opens, alice plays 3 and
     * 3, bob doubles and alice gives up 1 point.
     */
    static final String LOG = "** You are now playing a 5 point match with bob\n"
        + "Starting a new game with bob.\n"
        + "score in 5 point match: alice-0 bob-0\n"
        + "You rolled 3, bob rolled 1\n"
        + "move 8-5 6-5\n"
        + "bob rolls 5 and 2.\n"
        + "bob moves 13-8 13-11 .\n"
        + "You double. Please wait for bob to accept or reject.\n"
        + "bob accepts the double. The cube shows 2.\n"
        + "You roll 6 and 4.\n"
        + "move 24-18 24-20\n"
        + "bob says: nice\n"
        + "bob rolls 1 and 1.\n"
        + "bob can't move.\n"
        + "You win the game and get 2 points. Congratulations!\n"
        + "score in 5 point match: alice-2 bob-0\n"
        + "Starting a new game with bob.\n"
        + "You rolled 2, bob rolled 6\n"
        + "bob moves 24-18 13-11 .\n"
        + "You roll 3 and 3.\n"
        + "move 8-5 8-5 6-3 6-3\n"
        + "bob doubles.\n"
        + "You give up. bob wins 1 point.\n";

    /**
     * The log is written as ISO-8859-1 and the parser runs from its constructor, adding matches to
     * the Vector and error marks to the BitSet; the plain flag selects a plain FIBS log or a
     * client log.
     */
    private Vector parse(String log, boolean plain) throws Exception {
        Path p = dir.resolve("fibs.log");
        Files.write(p, log.getBytes(StandardCharsets.ISO_8859_1));
        Vector matches = new Vector();
        BitSet errors = new BitSet();
        FibsLogParser parser = new FibsLogParser(p.toString(), matches, errors, "alice", plain);
        // Every parse is expected to finish with no error marked.
        assertTrue(parser.isFinished());
        assertTrue(errors.isEmpty());
        return matches;
    }

    @Test
    void plainFibsLogGivesTheMatchWithItsGames() throws Exception {
        Vector matches = parse(LOG, true);
        assertEquals(1, matches.size());
        // alice, the user named to the parser, is Red and her opponent bob is Green.
        Match m = (Match) matches.get(0);
        assertEquals(5, m.matchlen);
        assertEquals("bob", m.nameGreen);
        assertEquals("alice", m.nameRed);
        assertEquals(2, m.syncCount());
        Game g = m.getGame(0);
        // alice's opening "8-5 6-5" with 3 and 1 is stored with points counted from the other
        // side, 25 minus the FIBS point: 8 becomes 17, 6 becomes 19 and 5 becomes 20.
        assertEquals("X: (3 1) 17-20 19-20 ", g.moves.get(0).toString());
        // Moves 0 and 1 are the two opening plays, so alice's double is move 2 and bob's take is
        // move 3.
        assertTrue(((Move) g.moves.get(2)).isDouble());
        assertTrue(((Move) g.moves.get(3)).isAccept());
        assertTrue(((Move) g.moves.lastElement()).isWin());
        // After the first game Red has the 2 points she won.
        assertEquals(2, m.getGame(1).scoreRed);
        StringWriter out = new StringWriter();
        m.writeMat2(new PrintWriter(out));
        // " Drops" is expected from the second game, where alice gives up after bob's double.
        assertTrue(out.toString().contains(" Drops"), out.toString());
        // "You win the game and get 2 points": the points of the log, not a gammon guessed from the board
        assertTrue(out.toString().contains("Wins 2 points"), out.toString());
    }

    @Test
    void aChatLineAfterTheLastGameLeavesTheLogParsed() throws Exception {
        // Chat after the last game must not add a match or a game or leave the parse unfinished.
        Vector matches = parse(LOG + "bob says: gg\n", true);
        assertEquals(1, matches.size());
        assertEquals(2, ((Match) matches.get(0)).syncCount());
    }

    @Test
    void clientLogTakesTheMatchLengthFromItsBoardLines() throws Exception {
        // The unlimited header gives no length, so the board line supplies it: its 7 after the two
        // names is the match length.
        String log = LOG.replace("** You are now playing a 5 point match with bob\n",
            "** You are now playing an unlimited match with bob\n")
            .replace("score in 5 point match: alice-0 bob-0\n",
                "board:You:bob:7:0:0:0:-2:0:0:0:0:5:0:3:0:0:0:-5:5:0:0:0:-3:0:-5:0:0:0:0:2:0:1:3:1:0:0:1:1:1:0:1:-1:0:25:0:0:0:0:2:0:0:0\n");
        Vector matches = parse(log, false);
        Match m = (Match) matches.get(0);
        assertEquals(7, m.matchlen);
        // The second game also carries the length 7.
        assertEquals(7, m.getGame(1).matchlen);
    }
}
