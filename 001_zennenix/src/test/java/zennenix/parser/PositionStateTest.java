/*
 * Writes a small SGF file with GNU Backgammon setup properties, reads it through PositionState and
 * checks the Position it builds; a truncated file must report itself incomplete.
 */
package zennenix.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import zennenix.Position;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A position saved by GNU Backgammon as SGF, imported into the position database. */
class PositionStateTest {

    @TempDir
    Path dir;

    @Test
    void setupPropertiesGiveThePosition() throws Exception {
        Path p = dir.resolve("p.sgf");
        // The assertions trace the mapping. AW adds green checkers, so f three times gives 3 on
        // green's 6 point. AB adds red ones, so a twice gives 2 on red's 24 point. Green's 5 on
        // the board leave 10 off and red's 3 leave 12 off. PL[B] puts red (1) on turn and CP[w]
        // gives green the cube. DI[52] is red 5 and green 2, and ws and bs are green's and red's
        // scores.
        Files.write(p, ("(;FF[4]GM[6]MI[length:7][game:0][ws:2][bs:3]PW[alice]PB[bob]\n"
            + ";AE[a:y]AW[f][f][f][h][x]AB[a][a][s]PL[B]CV[2]CP[w]DI[52])").getBytes(StandardCharsets.UTF_8));
        PositionState state = new PositionState(p.toString());
        assertTrue(state.isComplete());
        Position pos = state.toPosition();
        assertEquals(-3, pos.board.at(-1, 6));
        assertEquals(-1, pos.board.at(-1, 8));
        assertEquals(-1, pos.board.at(-1, 24));
        assertEquals(2, pos.board.at(1, 24));
        assertEquals(1, pos.board.at(1, 6));
        assertEquals(-10, pos.board.at(-1, 0));
        assertEquals(12, pos.board.at(1, 0));
        assertEquals(1, pos.whosOn);
        assertEquals(2, pos.getCube());
        assertEquals(-1, pos.getCubeOwner());
        assertEquals(5, pos.diceRed);
        assertEquals(2, pos.diceGreen);
        assertEquals(7, pos.matchLength);
        assertEquals(3, pos.scoreRed);
        assertEquals(2, pos.scoreGreen);
        assertEquals("alice", pos.nameGreen);
    }

    @Test
    void aBrokenFileIsNotComplete() throws Exception {
        Path p = dir.resolve("bad.sgf");
        // The file stops inside a property value.
        Files.write(p, "(;FF[4]GM[6];AE[a:y]AW[f".getBytes(StandardCharsets.UTF_8));
        assertFalse(new PositionState(p.toString()).isComplete());
    }
}
