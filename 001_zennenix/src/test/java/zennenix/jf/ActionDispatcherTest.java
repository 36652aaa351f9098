/*
 * Checks JellyFish position files through ActionDispatcher. A position written by writePosition
 * must read back field for field through loadPosition, and a file laid out byte by byte in the
 * older format must load as the starting position. Unreadable or missing files must give false.
 * JfRolloutReader must throw IOException on a .rol file. The helpers short16 and pascal build the
 * raw old-format bytes.
 */
package zennenix.jf;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import zennenix.Board;
import zennenix.Position;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** JellyFish .pos files: save and open a position; .rol files. */
class ActionDispatcherTest {

    @TempDir
    Path dir;

    @Test
    void savedPositionOpensAgainUnchanged() throws IOException {
        // Every field is changed from a fresh Position so that the round trip has to carry each
        // one: board, cube value and owner, turn, both dice, match length, scores and names.
        Position pos = new Position();
        pos.board.moveChecked(1, 13, 7);
        pos.board.moveChecked(1, 6, 0);
        pos.board.moveChecked(-1, 24, 25); // a Green checker on the bar
        pos.setCube(2);
        pos.setCubeOwner(-1);
        pos.whosOn = 1;
        pos.diceRed = 5;
        pos.diceGreen = 2;
        pos.matchLength = 7;
        pos.scoreGreen = 3;
        pos.scoreRed = 4;
        pos.nameGreen = "alice";
        pos.nameRed = "bob";
        String file = dir.resolve("p.pos").toString();
        ActionDispatcher.writePosition(file, pos);

        Position back = new Position();
        // loadPosition reports success as a boolean and fills the Position passed in.
        assertTrue(ActionDispatcher.loadPosition(file, back));
        assertArrayEquals(pos.board.points, back.board.points);
        assertEquals(2, back.getCube());
        assertEquals(-1, back.getCubeOwner());
        assertEquals(1, back.whosOn);
        assertEquals(5, back.diceRed);
        assertEquals(2, back.diceGreen);
        assertEquals(7, back.matchLength);
        assertEquals(3, back.scoreGreen);
        assertEquals(4, back.scoreRed);
        assertEquals("alice", back.nameGreen);
        assertEquals("bob", back.nameRed);
    }

    /** a version 124 file as JellyFish 1.x writes it, made byte by byte */
    @Test
    void readsAnOldJellyFishFile() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int[] head = { 124, 1, 0, 3, 0, 0, 0, 3, 1, 0, 0, 0, 0 }; // ..., on roll 3: player 1 before rolling
        // Each header value is written as a two-byte little-endian number.
        for (int v : head) {
            short16(out, v);
        }
        // Names and the later text field are length-prefixed strings.
        pascal(out, "Fred");
        pascal(out, "Joe");
        short16(out, 0);
        short16(out, 0);
        short16(out, 0);
        pascal(out, "");
        short16(out, 0);
        short16(out, 0);
        Board start = new Board();
        // Builds 26 slots from the starting board: slot 0 takes red's bar count, slot 25 green's,
        // and the rest green's signed count on that point. Each count is written twice, offset by
        // 20.
        for (int i = 0; i < 26; i++) {
            int n = (i == 0) ? start.at(1, 25) : (i == 25) ? start.at(-1, 25) : start.at(-1, i);
            short16(out, n + 20);
            short16(out, n + 20);
        }
        Path p = dir.resolve("old.pos");
        Files.write(p, out.toByteArray());
        Position pos = new Position();
        assertTrue(ActionDispatcher.loadPosition(p.toString(), pos, false));
        // From these bytes the loader is expected to give the starting position with green (-1) on
        // turn, no dice, no match length, and the first name as green's.
        assertTrue(pos.board.isInitial());
        assertEquals(-1, pos.whosOn);
        assertEquals(0, pos.diceRed);
        assertEquals(0, pos.matchLength);
        assertEquals("Fred", pos.nameGreen);
    }

    @Test
    void aFileThatIsNoPositionIsRefused() throws IOException {
        Path p = dir.resolve("bad.pos");
        Files.write(p, "not a position".getBytes("ISO-8859-1"));
        // Neither a text file nor a missing path throws; both are refused with false.
        assertFalse(ActionDispatcher.loadPosition(p.toString(), new Position()));
        assertFalse(ActionDispatcher.loadPosition(dir.resolve("missing.pos").toString(), new Position()));
    }

    @Test
    void rolloutFilesAreReportedAsUnreadable() throws IOException {
        Path p = dir.resolve("r.rol");
        Files.write(p, new byte[] { 1, 2, 3 });
        // A three-byte .rol file makes the constructor throw IOException rather than return a
        // reader.
        assertThrows(IOException.class, () -> new JfRolloutReader(p.toString()));
    }

    private static void short16(ByteArrayOutputStream out, int v) {
        // Low byte first, then the high byte; bits above 16 are dropped, so 0x1234 writes 0x34
        // then 0x12.
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
    }

    private static void pascal(ByteArrayOutputStream out, String s) {
        // The length is one byte, the low eight bits of s.length(), followed by the string's bytes
        // in the platform's default charset.
        out.write(s.length());
        out.write(s.getBytes(), 0, s.length());
    }
}
