/*
 * Runs the match database end to end against one H2 file in a temporary data directory shared by
 * every test in the class. Setup points AppPaths at that directory, migrates the schema with
 * Flyway and opens the database that all tests then use through the static db field. Each test
 * imports small one-game .mat texts built by mat, through UberParser and addMatch. It then checks
 * counts, queries, loading, export, deletion, enumeration, bulk and legacy import, or the Swing
 * dialogs and reports. The tests share one database and run in no fixed order, so they compare
 * counts against a value read at their start, not against fixed totals.
 */
package zennenix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import zennenix.jdbc.ConnectionManager;
import zennenix.jdbc.Sequencer;
import zennenix.sop.SopMatchStore;

import fbut.awt.AppPaths;
import fbut.awt.DialogCallback;

import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.Enumeration;

import javax.swing.JFrame;
import javax.swing.JLabel;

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

    /** a .mat file of one game (a double, passed) between the two players */
    static String mat(String player1, String player2, String header) {
        // The header goes before the match-length line, so an empty header gives a plain .mat and
        // a "; [EventDate ...]" line adds a date; the one game is a 3-1 opening, a double to 2 and
        // a drop.
        return header + " 3 point match\n\n Game 1\n " + player1 + " : 0                          " + player2 + " : 0\n"
                + "  1) 31: 8/5 6/5                     Doubles => 2\n"
                + "  2)  Drops                          Wins 1 point\n";
    }

    /** the date that the SGG parser makes of "Monday, January 15, 2024 10:00" */
    static final String SGG_DATE = "Jan 15, 2024 10:00";

    /**
     * Static, so one directory serves the whole class, matching the static database that lives
     * across all tests.
     */
    @TempDir
    static Path dataDir;

    /**
     * Shared by every test; reopen replaces it, so tests that run later work on the reopened
     * instance.
     */
    static Database db;

    @BeforeAll
    static void openDatabaseInNewDataDirectory() throws Exception {
        // Only a headless JVM gets the mOdE property, and it is set before any database code in
        // this class runs.
        if (GraphicsEnvironment.isHeadless()) {
            System.setProperty("mOdE", "seRVeR");
        }
        // AppPaths fixes its data directory when it loads: point it at the new, empty one.
        Field dir = AppPaths.class.getDeclaredField("dataDir");
        // The field is private, so access must be forced; set takes null as the receiver because
        // the field is static.
        dir.setAccessible(true);
        dir.set(null, dataDir.toString());

        // the steps of DatabaseMenu.openDatabase
        String url = AppPaths.getDataDir() + "/BGB_DB";
        // The new directory has no database yet, so the check must fail before migration; the
        // first test shows it also fails after.
        assertFalse(ConnectionManager.isSchemaValid(url));
        Flyway flyway = new Flyway();
        flyway.setDataSource(ConnectionManager.getDataSource(url));
        // migrate runs before any connection is handed to DatabaseManager, so open works on a
        // migrated schema.
        flyway.migrate();
        Connection connection = ConnectionManager.getConnection(url);
        // one database per process: bind the sequencer to this one even if another test opened one
        Sequencer.setConnection(ConnectionManager.getConnection(url));
        // open with a null first argument makes this database the current one, which the first
        // test checks through getCurrent.
        db = DatabaseManager.open(null, connection);
    }

    @AfterAll
    static void closeDatabase() {
        // The database closes before ConnectionManager.closeAll, so it still has its connection
        // while closing.
        db.close();
        ConnectionManager.closeAll();
    }

    /** opens the database again, so that matches are read from the file, not from the cache */
    private static void reopen() {
        // A new instance on the same URL starts without the matches held in memory by the old one,
        // so the next getMatchAt must read them from the file.
        db = DatabaseManager.open(null, ConnectionManager.getConnection(AppPaths.getDataDir() + "/BGB_DB"));
    }

    private static Match importFile(String name, String text) throws IOException {
        Path file = dataDir.resolve(name);
        Files.writeString(file, text);
        Match match = new Match();
        UberParser parser = new UberParser(file.toString(), match);
        // The file name is the failure message, so a failed parse names the text that did not
        // load.
        assertTrue(parser.isLoaded(), name);
        db.addMatch(match);
        // Flushing right after each add means the counts, queries and reopen that follow see the
        // new match.
        db.flush();
        return match;
    }

    @Test
    void newDataDirectoryGetsItsDatabaseCreatedAndMigrated() {
        // Both files exist once setup has run; the H2 file is the BGB_DB name of the URL with H2's
        // .mv.db suffix.
        assertTrue(Files.exists(dataDir.resolve("Standard.bgdb")));
        assertTrue(Files.exists(dataDir.resolve("BGB_DB.mv.db")));
        assertSame(db, DatabaseManager.getCurrent());
        // migrated: the history table exists, so no baseline is due
        assertFalse(ConnectionManager.isSchemaValid(AppPaths.getDataDir() + "/BGB_DB"));
    }

    @Test
    void importedMatchesAreFoundLoadedExportedAndOneDeleted() throws Exception {
        // Other tests may already have imported matches, so every count here is relative to
        // before.
        int before = db.getGameCount();
        Match mat = importFile("first.mat", mat("alice", "bob", ""));
        Match carols = importFile("second.mat", mat("carol", "dave", "; [EventDate \"" + SGG_DATE + "\"]\n"));
        assertEquals(before + 2, db.getGameCount());
        // Match numbers start at the current count: with before = 4 the alice match gets 4 and the
        // carol match 5.
        assertEquals(before, mat.matchNumber);

        // by number
        MatchQuery byNumber = new MatchQuery();
        assertEquals(before + 2, byNumber.count());
        // get takes a match number and returns its text line, and the alice match sits at number
        // before.
        assertTrue(byNumber.get(before).contains("alice"));

        // by player
        MatchByNameQuery byName = new MatchByNameQuery();
        NameMatchFilter first = new NameMatchFilter();
        NameMatchFilter second = new NameMatchFilter();
        // The first filter's pattern is carol and the second's the wildcard *; setEnabled must
        // come before execute, and the row found must be number before + 1.
        first.setPattern("carol");
        second.setPattern("*");
        byName.addFilter(first);
        byName.addFilter(second);
        byName.setEnabled(true);
        byName.execute();
        assertEquals(1, byName.count());
        int id = byName.gameIdAt(0);
        assertEquals(before + 1, id);

        // loaded with its games and its long date
        reopen();
        Match loaded = db.getMatchAt(id, true);
        // dave is accepted on either side, as the side a player is stored under is not fixed by
        // this test.
        assertTrue(loaded.nameGreen.equals("dave") || loaded.nameRed.equals("dave"));
        assertEquals(carols.syncCount(), loaded.syncCount());
        // The date must come back exactly as SGG_DATE, the text the parser made of the EventDate
        // header.
        assertEquals(SGG_DATE, loaded.date);

        // exported and read back
        Path exportFile = dataDir.resolve("export.mat");
        try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(exportFile))) {
            // writeMat2 writes the loaded match as .mat; parsing that file again must give the
            // same number of games.
            loaded.writeMat2(out);
        }
        Match exported = new Match();
        assertTrue(new UberParser(exportFile.toString(), exported).isLoaded());
        assertEquals(loaded.syncCount(), exported.syncCount());

        // deleting the first renumbers the second
        assertTrue(db.removeMatch(db.getMatchAt(before, false)));
        assertEquals(before + 1, db.getGameCount());
        assertEquals(SGG_DATE, db.getMatchAt(before, true).date);
    }

    @Test
    void deletingAMatchRenumbersTheMatchesOfOtherPlayers() throws Exception {
        importFile("gone.mat", mat("olga", "paul", ""));
        int kept = importFile("kept.mat", mat("quinn", "rosa", "")).matchNumber;
        // compareMatches for quinn with 0 first returns quinn's match number kept; once the match
        // one number lower is removed it must return kept - 1, so the remaining match was
        // renumbered.
        int quinn = db.indexOfName("quinn");
        assertEquals(kept, db.compareMatches(quinn, 0));
        assertTrue(db.removeMatch(db.getMatchAt(kept - 1, false)));
        assertEquals(kept - 1, db.compareMatches(quinn, 0));
    }

    @Test
    void gamesPlayedFilterNarrowsTheSearchByPlayer() throws Exception {
        importFile("filter.mat", mat("lena", "mike", ""));
        MatchByNameQuery byName = new MatchByNameQuery();
        NameMatchFilter first = new NameMatchFilter();
        NameMatchFilter second = new NameMatchFilter();
        GameCountFilter games = new GameCountFilter();
        first.setPattern("lena");
        second.setPattern("*");
        // Each imported match has one game: with >= 2 the lena match is filtered out, with < 2 it
        // passes, and the same query is executed again after only the comparison changes.
        games.gameCount = 2;
        games.comparison = ">=";
        byName.addFilter(first);
        byName.addFilter(second);
        byName.addFilter(games);
        byName.setEnabled(true);
        byName.execute();
        assertEquals(0, byName.count());
        games.comparison = "<";
        byName.execute();
        assertEquals(1, byName.count());
    }

    @Test
    void enumerationReturnsEveryMatch() throws Exception {
        importFile("a.mat", mat("alice", "bob", ""));
        importFile("b.mat", mat("alice", "carol", ""));
        importFile("c.mat", mat("bob", "carol", ""));
        int n = 0;
        // The loop counts every element and fails on a null one; the total must equal
        // getGameCount, which covers the matches of all tests, not just these three.
        for (Enumeration e = db.enumerateMatches(false); e.hasMoreElements(); n++) {
            assertNotNull(e.nextElement());
        }
        assertEquals(db.getGameCount(), n);
    }

    /** a main window stand-in that is told when a dialog closes */
    static final class Parent extends JFrame implements DialogCallback {
        /**
         * Set by dialogFinished to the last dialog that reported back, null until then;
         * PositionDBTest uses this class too.
         */
        Dialog finished;

        @Override
        public void dialogFinished(Dialog dialog) {
            finished = dialog;
        }
    }

    @Test
    void matchIsSelectedByNumberInItsDialog() throws Exception {
        // The dialog needs a display, so the test is skipped when headless.
        assumeFalse(GraphicsEnvironment.isHeadless());
        importFile("pick.mat", mat("jill", "kate", ""));
        // The match just imported has the last number, count - 1, so the list's size equals the
        // count.
        int last = db.getGameCount() - 1;
        Parent parent = new Parent();
        AboutDialog dialog = new AboutDialog(parent);
        assertEquals(last + 1, dialog.matchList.getModel().getSize());
        assertTrue(dialog.matchList.getModel().getElementAt(last).toString().contains("jill"));
        // the icon-only buttons find their icons (else they show neither icon, text nor tooltip)
        assertNotNull(dialog.deleteButton.getIcon());
        assertNotNull(dialog.exportButton.getIcon());
        dialog.matchList.setSelectedIndex(last);
        // Sends OK straight to actionPerformed with okButton as source, as a click would, without
        // showing the dialog.
        dialog.actionPerformed(new ActionEvent(dialog.okButton, ActionEvent.ACTION_PERFORMED, "OK"));
        assertSame(dialog, parent.finished);
        assertEquals(last, dialog.getSelectedIndex());
        parent.dispose();
    }

    @Test
    void bulkImportStoresEveryFileOfTheList() throws Exception {
        Path a = dataDir.resolve("bulk1.mat");
        Path b = dataDir.resolve("bulk2.mat");
        Files.writeString(a, mat("gina", "hank", ""));
        Files.writeString(b, mat("hank", "ivan", ""));
        Path list = dataDir.resolve("list.txt");
        // The list file names one match file per line; bulkImport stores both, so the count grows
        // by two.
        Files.writeString(list, a + "\n" + b + "\n");
        int before = db.getGameCount();
        DatabaseManager.bulkImport(list.toString());
        assertEquals(before + 2, db.getGameCount());
    }

    @Test
    void legacyStoreIsImported() throws Exception {
        Match match = new Match();
        Path file = dataDir.resolve("legacy.mat");
        Files.writeString(file, mat("erin", "frank", ""));
        assertTrue(new UberParser(file.toString(), match).isLoaded());
        String legacy = dataDir.resolve("old.bgdb").toString();
        // The legacy store is opened with mode rw and closed before importMatches reads it.
        SopMatchStore store = new SopMatchStore(legacy, "rw");
        store.addMatch(match);
        store.close();

        int before = db.getGameCount();
        // importMatches copies the one stored match into the H2 database, where it takes number
        // before.
        DatabaseManager.importMatches(legacy);
        assertEquals(before + 1, db.getGameCount());
        reopen();
        Match imported = db.getMatchAt(before, true);
        // After reopen the match is read from H2; nameGreen erin and the same game count show that
        // players and games were kept.
        assertEquals("erin", imported.nameGreen);
        assertEquals(match.syncCount(), imported.syncCount());
    }

    @Test
    void theStatisticsReportsAreBuiltFromTheImportedMatches() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        importFile("stat.mat", mat("lena", "mike", ""));
        String moves = report(() -> StatisticsReports.showNumMovesAnalysis(null));
        // The regex finds a "(N games)" tally in the move report, and the first N found must be
        // positive.
        java.util.regex.Matcher all = java.util.regex.Pattern.compile("\\(\\s*(\\d+) games\\)").matcher(moves);
        assertTrue(all.find(), moves);
        assertTrue(Integer.parseInt(all.group(1)) > 0, moves);
        String openings = report(() -> StatisticsReports.showOpeningAnalysis(null));
        // 8-5 6-5 is the opening play 8/5 6/5 of the mat text as the report writes it.
        assertTrue(openings.contains("8-5 6-5"), openings);
        String lengths = report(() -> StatisticsReports.showMatchLengthAnalysis(null));
        // The match length 3 of the imported text must appear in the length report.
        assertTrue(lengths.contains("3"), lengths);
    }

    /** runs a report, which shows in a modal dialog: reads its text, then closes it */
    private static String report(Runnable show) throws Exception {
        StringBuilder text = new StringBuilder();
        // javax.swing.Timer repeats by default and fires on the event thread; while show blocks in
        // a modal dialog Swing keeps dispatching events, so the timer can read the dialog and
        // dispose it, which lets show return.
        javax.swing.Timer closer = new javax.swing.Timer(200, e -> {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w instanceof javax.swing.JDialog && w.isShowing()) {
                    labels(((javax.swing.JDialog) w).getContentPane(), text);
                    w.dispose();
                }
            }
        });
        closer.start();
        // invokeAndWait runs show on the event thread and returns only once the dialog is gone; an
        // exception in show arrives here as InvocationTargetException.
        javax.swing.SwingUtilities.invokeAndWait(show);
        // Stopping right after return keeps the timer from closing dialogs opened later.
        closer.stop();
        return text.toString();
    }

    private static void labels(java.awt.Container container, StringBuilder text) {
        for (java.awt.Component c : container.getComponents()) {
            // JLabel and JTextComponent are themselves containers, so they are tested first; only
            // other containers are walked recursively, in component order.
            if (c instanceof JLabel) {
                text.append(((JLabel) c).getText());
            } else if (c instanceof javax.swing.text.JTextComponent) {
                text.append(((javax.swing.text.JTextComponent) c).getText());
            } else if (c instanceof java.awt.Container) {
                labels((java.awt.Container) c, text);
            }
        }
    }
}
