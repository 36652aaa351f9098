/*
 * Exercises PositionDB as a file: positions are added, saved, loaded again, replaced, exported one
 * at a time to a .bps file and inserted back, and each result is compared through Position
 * equality. Further tests check that the Jacoby flag of a money position survives a reload and
 * that PositionSelectDialog lists the database set as actual base. A last test checks that an XML
 * file of another kind is refused.
 */
package zennenix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The position database (.pdb) and the position files (.bps) it exports and imports. */
class PositionDBTest {

    @TempDir
    Path dir;

    private static Position position(String title, String dice) {
        // Besides title and solution, only the dice field differs between the positions made here.
        Position p = new Position(new XgidPosition("XGID=-b----E-C---eE---c-e----B-:0:0:1:" + dice + ":0:0:0:5:10"));
        p.title = title;
        p.category = "opening";
        p.solution = "play " + title;
        return p;
    }

    @Test
    void threePositionsAreSavedReopenedEditedExportedAndImported() throws IOException {
        String file = dir.resolve("lessons.pdb").toString();
        PositionDB db = new PositionDB(file);
        db.introduction = "Three openings";
        db.addPosition(position("first", "31"));
        db.addPosition(position("second", "42"));
        db.addPosition(position("third", "64"));
        db.save();

        PositionDB read = PositionDB.load(file);
        assertEquals(3, read.count());
        assertEquals("Three openings", read.introduction);
        for (int i = 0; i < 3; i++) {
            // Each loaded position must equal the one added at the same index.
            assertEquals(db.positionAt(i), read.positionAt(i));
        }

        Position edited = read.positionAt(2);
        edited.title = "third, edited";
        edited.diceGreen = 5;
        // setPositionAt writes the edited object back at index 2 before save, so the reload must
        // return it unchanged.
        read.setPositionAt(edited, 2);
        read.save();
        PositionDB again = PositionDB.load(file);
        assertEquals(edited, again.positionAt(2));
        // get returns an entry's list text, which must begin with the edited title.
        assertTrue(again.get(2).startsWith("third, edited"));

        String bps = dir.resolve("first.bps").toString();
        again.positionAt(0).save(bps);
        // Inserting the exported copy at index 1 shifts the rest: 3 positions become 4, and
        // indexes 0 and 1 hold equal positions.
        again.insertPositionAt(Position.load(bps), 1);
        again.save();
        PositionDB last = PositionDB.load(file);
        assertEquals(4, last.count());
        assertEquals(last.positionAt(0), last.positionAt(1));
    }

    @Test
    void theJacobyRuleOfAMoneyPositionIsKeptWhenTheDatabaseIsReopened() throws IOException {
        String file = dir.resolve("money.pdb").toString();
        PositionDB db = new PositionDB(file);
        Position money = position("money", "31");
        // matchLength 0 makes this a money position, and the jacoby flag set on it must come back
        // after load.
        money.matchLength = 0;
        money.jacoby = true;
        db.addPosition(money);
        db.save();
        assertTrue(PositionDB.load(file).positionAt(0).jacoby);
    }

    @Test
    void positionIsChosenByNumberInItsDialog() throws IOException {
        assumeFalse(GraphicsEnvironment.isHeadless());
        PositionDB db = new PositionDB(dir.resolve("pick.pdb").toString());
        db.addPosition(position("first", "31"));
        db.addPosition(position("second", "42"));
        // The dialog lists the actual base, so it is set before the dialog is built and must show
        // its two positions.
        PositionDB.setActualBase(db);
        MatchDatabaseTest.Parent parent = new MatchDatabaseTest.Parent();
        PositionSelectDialog dialog = new PositionSelectDialog(parent);
        assertEquals(2, dialog.bl.getModel().getSize());
        dialog.bl.setSelectedIndex(1);
        // OK is sent straight to actionPerformed; the chosen number is the zero-based list index
        // 1.
        dialog.actionPerformed(new ActionEvent(dialog.ok, ActionEvent.ACTION_PERFORMED, "OK"));
        assertSame(dialog, parent.finished);
        assertEquals(1, dialog.getPositionNo());
        parent.dispose();
    }

    @Test
    void anXmlFileThatIsNoPositionDatabaseIsRefused() throws IOException {
        Path other = dir.resolve("other.pdb");
        Files.writeString(other, "<theme/>");
        // <theme/> is well-formed XML but not a position database, and load must throw IOException
        // for it.
        assertThrows(IOException.class, () -> PositionDB.load(other.toString()));
    }
}
