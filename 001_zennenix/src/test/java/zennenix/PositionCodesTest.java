/*
 * Checks that position codes survive a round trip: an XGID string is parsed and written back, a
 * board's position id is decoded for both sides, a match id is re-encoded, and a pasted
 * PosID:MatchID pair is split into a Position. Further tests cover the ASCII board text and the
 * rejection of malformed XGIDs.
 */
package zennenix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The clipboard codes of a position: XGID and GNU position id with match id. */
class PositionCodesTest {

    static final String XGID = "XGID=-b----E-C---eE---c-e----B-:0:0:1:52:0:0:0:5:10";

    @Test
    void xgidPastesIntoAPositionAndCopiesBackUnchanged() {
        XgidPosition xgid = new XgidPosition(XGID);
        assertEquals(XGID, xgid.toXgid());
        Position pos = new Position(xgid);
        assertEquals(1, pos.whosOn);
        // This is the larger of the two dice, whichever side holds it: red 5 and green 2 give 5 +
        // 2 - 2 = 5, and a zero die gives 5 + 0 - 0.
        assertEquals(5, pos.diceRed + pos.diceGreen - Math.min(pos.diceRed, pos.diceGreen));
        assertEquals(5, pos.matchLength);
        assertEquals(XGID, new XgidPosition(pos).toXgid());
    }

    @Test
    void positionIdAndMatchIdRoundTrip() {
        Board start = new Board();
        assertEquals("4HPwATDgc/ABMA", start.encodeString(1));

        Board b = new Board();
        b.applyMove(move(1, 13, 7, 8, 7));
        b.applyMove(move(-1, 13, 7, 13, 8));
        b.moveChecked(1, 6, 0); // a checker borne off
        // side takes only -1 and 1; the board decoded from each side's string must equal b.
        for (int side = -1; side <= 1; side += 2) {
            Board back = new Board(b.encodeString(side), side);
            assertArrayEquals(b.points, back.points);
        }

        MatchInfo info = new MatchInfo("cAkAAAAAAAAA");
        assertEquals("cAkAAAAAAAAA", info.encode());

        // paste "PosID:MatchID" (27 characters) as MainFrame.acceptText does
        String id = b.encodeString(info.whosOn) + ":" + info.encode();
        // The position id has 14 characters and the match id 12, so the colon sits at index 14 and
        // the match id starts at 15.
        Position pos = new Position(id.substring(0, 14), new MatchInfo(id.substring(15)));
        assertArrayEquals(b.points, pos.board.points);
        assertEquals(info.encode(), new MatchInfo(pos).encode());
    }

    @Test
    void asciiCopyShowsTheBoardWithItsCodes() {
        Position pos = new Position(new XgidPosition(XGID));
        String text = new AsciiBoard(pos).renderBoard(false);
        assertTrue(text.contains("Position-ID: " + pos.board.encodeString(1)), text);
        assertTrue(text.contains(XGID), text);
    }

    @Test
    void aMalformedCodeIsRejected() {
        assertThrows(IllegalArgumentException.class, () -> new XgidPosition("XGD=-b----E-C"));
        // A wrong prefix must give IllegalArgumentException, while a bad board field only needs to
        // throw some RuntimeException.
        assertThrows(RuntimeException.class, () -> new XgidPosition("XGID=-bbbbbbE-C---eE---c-e----B-:0:0:1:52:0:0:0:5:10"));
    }

    private static Move move(int player, int... fromTo) {
        Move m = new Move();
        m.player = player;
        m.green = 6;
        m.red = 5;
        // fromTo holds from/to pairs, so pair i/2 fills slot i/2; an odd count throws
        // ArrayIndexOutOfBoundsException at fromTo[i + 1].
        for (int i = 0; i < fromTo.length; i += 2) {
            m.from[i / 2] = fromTo[i];
            m.to[i / 2] = fromTo[i + 1];
        }
        return m;
    }
}
