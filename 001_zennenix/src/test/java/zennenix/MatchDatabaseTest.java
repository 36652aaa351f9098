package zennenix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import zennenix.jdbc.ConnectionManager;
import zennenix.jdbc.Sequencer;
import zennenix.sop.SopMatchStore;

import fbut.awt.AppPaths;

import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.Enumeration;

import org.flywaydb.core.Flyway;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The match database on a real H2 file in a new data directory: created and migrated as at start,
 * matches imported, found by number and by player, loaded, exported, deleted, enumerated, and a
 * legacy .bgdb store imported.
 */
class MatchDatabaseTest {

    static final String MAT = " 3 point match\n\n Game 1\n alice : 0                          bob : 0\n"
            + "  1) 31: 8/5 6/5                     Doubles => 2\n"
            + "  2)  Drops                          Wins 1 point\n";

    static final String SGG = "carol vs. dave\nMonday, January 15, 2024 10:00\nMatch Length: 3\n"
            + "Game 1. 0-0/3\n1\t31: 8/5, 6/5\n\t\t42: 8/4, 6/4\n2\tDouble to 2\n\t\tPass\ncarol wins 1 point\n";

    @TempDir
    static Path dataDir;

    static Database db;

    @BeforeAll
    static void openDatabaseInNewDataDirectory() throws Exception {
        if (GraphicsEnvironment.isHeadless()) {
            System.setProperty("mOdE", "seRVeR");
        }
        // AppPaths fixes its data directory when it loads: point it at the new, empty one.
        Field dir = AppPaths.class.getDeclaredField("dataDir");
        dir.setAccessible(true);
        dir.set(null, dataDir.toString());

        // the steps of DatabaseMenu.openDatabase
        String url = AppPaths.getDataDir() + "/BGB_DB";
        assertFalse(ConnectionManager.isSchemaValid(url));
        Flyway flyway = new Flyway();
        flyway.setDataSource(ConnectionManager.getDataSource(url));
        flyway.migrate();
        Connection connection = ConnectionManager.getConnection(url);
        // one database per process: bind the sequencer to this one even if another test opened one
        Sequencer.setConnection(ConnectionManager.getConnection(url));
        db = DatabaseManager.open(null, connection);
    }

    @AfterAll
    static void closeDatabase() {
        db.close();
        ConnectionManager.closeAll();
    }

    /** opens the database again, so that matches are read from the file, not from the cache */
    private static void reopen() {
        db = DatabaseManager.open(null, ConnectionManager.getConnection(AppPaths.getDataDir() + "/BGB_DB"));
    }

    private static Match importFile(String name, String text) throws IOException {
        Path file = dataDir.resolve(name);
        Files.writeString(file, text);
        Match match = new Match();
        UberParser parser = new UberParser(file.toString(), match);
        assertTrue(parser.isLoaded(), name);
        db.addMatch2(match);
        db.flush();
        return match;
    }

    @Test
    void newDataDirectoryGetsItsDatabaseCreatedAndMigrated() {
        assertTrue(Files.exists(dataDir.resolve("Standard.bgdb")));
        assertTrue(Files.exists(dataDir.resolve("BGB_DB.mv.db")));
        assertSame(db, DatabaseManager.getCurrent());
        // migrated: the history table exists, so no baseline is due
        assertFalse(ConnectionManager.isSchemaValid(AppPaths.getDataDir() + "/BGB_DB"));
    }

    @Test
    void importedMatchesAreFoundLoadedExportedAndOneDeleted() throws Exception {
        int before = db.getGameCount();
        Match mat = importFile("first.mat", MAT);
        Match sgg = importFile("second.sgg", SGG);
        assertEquals(before + 2, db.getGameCount());
        assertEquals(before, mat.matchNumber);

        // by number
        MatchQuery byNumber = new MatchQuery();
        assertEquals(before + 2, byNumber.count());
        assertTrue(byNumber.get(before).contains("alice"));

        // by player
        MatchByNameQuery byName = new MatchByNameQuery();
        NameMatchFilter first = new NameMatchFilter();
        NameMatchFilter second = new NameMatchFilter();
        first.setPattern("carol");
        second.setPattern("*");
        byName.addFilter(first);
        byName.addFilter(second);
        byName.setEnabled(true);
        byName.execute();
        assertEquals(1, byName.count());
        int id = byName.gameIdAt(0);
        assertEquals(before + 1, id);

        // loaded with its games and its SGG date
        reopen();
        Match loaded = db.getMatchAt(id, true);
        assertTrue(loaded.nameGreen.equals("dave") || loaded.nameRed.equals("dave"));
        assertEquals(sgg.syncCount(), loaded.syncCount());
        assertEquals(sgg.date, loaded.date);

        // exported and read back
        Path gam = dataDir.resolve("export.gam");
        try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(gam))) {
            loaded.writeSummary(out, false);
        }
        Match exported = new Match();
        assertTrue(new UberParser(gam.toString(), exported).isLoaded());
        assertEquals(loaded.syncCount(), exported.syncCount());

        // deleting the first renumbers the second
        assertTrue(db.removeMatch(db.getMatchAt(before, false)));
        assertEquals(before + 1, db.getGameCount());
        assertEquals(sgg.date, db.getMatchAt(before, true).date);
    }

    @Test
    void enumerationReturnsEveryMatch() throws Exception {
        importFile("a.mat", MAT);
        importFile("b.mat", MAT);
        importFile("c.mat", MAT);
        int n = 0;
        for (Enumeration e = db.enumerateMatches(false); e.hasMoreElements(); n++) {
            assertNotNull(e.nextElement());
        }
        assertEquals(db.getGameCount(), n);
    }

    @Test
    void legacyStoreIsImported() throws Exception {
        Match match = new Match();
        Path file = dataDir.resolve("legacy.mat");
        Files.writeString(file, MAT.replace("alice", "erin"));
        assertTrue(new UberParser(file.toString(), match).isLoaded());
        String legacy = dataDir.resolve("old.bgdb").toString();
        SopMatchStore store = new SopMatchStore(legacy, "rw");
        store.addMatch2(match);
        store.close();

        int before = db.getGameCount();
        DatabaseManager.exportMatches(legacy);
        assertEquals(before + 1, db.getGameCount());
        reopen();
        Match imported = db.getMatchAt(before, true);
        assertEquals("erin", imported.nameGreen);
        assertEquals(match.syncCount(), imported.syncCount());
    }
}
