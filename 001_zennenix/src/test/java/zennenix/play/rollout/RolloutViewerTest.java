/*
 * Drives the rollout windows on a real display: a JFrame that implements Finishable owns the
 * viewer, and each test fills in Swing components inside event-thread tasks, then waits from the
 * test thread for .rlx files and reads them back through SAXBuilder and RolloutFactory. Setup
 * writes the rollout parameters to ConfigStore before any window exists, and builds the owner and
 * its board. Teardown finishes the viewer that getInstance returns for the owner, then disposes
 * the owner. Helpers search component trees by type, poll for files, find viewer buttons by
 * resource text and dispose notice dialogs.
 */
package zennenix.play.rollout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jdom2.input.SAXBuilder;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import fbut.awt.MessageDialog;
import fbut.awt.ScreenUtils;
import fbut.swing.IntegerField;
import zennenix.ConfigStore;
import zennenix.MatchInfo;
import zennenix.Position;
import zennenix.gboard.BoardView;
import zennenix.jf.ActionDispatcher;

/** The batch box and the rollout viewer, as the menus open them. */
class RolloutViewerTest {

    /**
     * JUnit gives each test a fresh directory, and the batch test counts its entries, so there it
     * must hold only the two rollout files.
     */
    @TempDir
    Path dir;

    /**
     * Assigned inside an event-thread task in setup; stays null when a test is skipped as
     * headless.
     */
    private Owner owner;

    /** the main window stands behind the viewer; it reports the game as finished */
    static final class Owner extends JFrame implements Finishable {
        public boolean isFinished() {
            return true;
        }
    }

    @BeforeEach
    void window() throws Exception {
        // Every test opens frames and dialogs, so on a headless JVM the test is reported as
        // skipped rather than failing in a window constructor.
        assumeFalse(GraphicsEnvironment.isHeadless());
        // short rollouts for every job the viewer starts
        ConfigStore.putInteger("rolloutParm", "no_of_games", 36);
        ConfigStore.putInteger("rolloutParm", "ply", 1);
        ConfigStore.putInteger("rolloutParm", "seed", 7);
        ConfigStore.putBoolean("rolloutParm", "truncated", false);
        ConfigStore.putBoolean("rolloutParm", "usecube", false);
        ConfigStore.putBoolean("rolloutParm", "use_variance_reduction", false);
        // invokeAndWait blocks until the owner and its board both exist, so no test starts before
        // them.
        SwingUtilities.invokeAndWait(() -> {
            owner = new Owner();
            // the main window's board, where the viewer shows the selected position
            BoardView.create(owner);
        });
    }

    @AfterEach
    void close() throws Exception {
        // After-each methods still run when the headless assumption skipped setup, and then there
        // is no window to close.
        if (owner == null) {
            return;
        }
        SwingUtilities.invokeAndWait(() -> {
            // The viewer is finished while its owner still exists, in the same event-thread task
            // that then disposes the owner.
            PositionDialog.getInstance(owner).finish(true);
            owner.dispose();
        });
    }

    /**
     * Searches depth-first, each parent before its children, so get(0) in the tests means the
     * first match in that order; an empty container yields an empty list.
     */
    private static <T extends Component> List<T> find(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            // Every Swing component is a Container, so the search also reaches components nested
            // in panels and scroll panes, such as the batch table.
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    private static void waitFor(File f) throws InterruptedException {
        // Checks every 100 ms, up to 1200 times or about two minutes, and stops once the path is a
        // regular file; the assertion fails the test if it never appears.
        for (int i = 0; i < 1200 && !f.isFile(); i++) {
            Thread.sleep(100);
        }
        assertTrue(f.isFile(), "not written: " + f);
    }

    @Test
    void aBatchOfTwoRowsWritesTwoFiles() throws Exception {
        Position race = RolloutJobTest.gammonRace();
        String positionId = race.board.encodeString(race.whosOn);
        String matchId = new MatchInfo(race).encode();
        // Matching by this bundle text finds the button whatever the default locale is, as long as
        // the box labels it from the same key.
        String start = ResourceBundle.getBundle("zennenix.play.Res").getString("StartRollout");

        SwingUtilities.invokeAndWait(() -> {
            BatchRolloutBox box = new BatchRolloutBox(owner);
            // In the first table found, columns 1, 2 and 3 of rows 0 and 1 take the position ID,
            // the match ID and the file base name.
            JTable table = find(box.getContentPane(), JTable.class).get(0);
            String[] names = { "first", "second" };
            for (int row = 0; row < 2; row++) {
                table.getModel().setValueAt(positionId, row, 1);
                table.getModel().setValueAt(matchId, row, 2);
                table.getModel().setValueAt(names[row], row, 3);
            }
            // The first text field in search order takes the output directory.
            find(box.getContentPane(), JTextField.class).get(0).setText(dir.toString());
            // Clicks each button whose text matches the start label.
            for (JButton b : find(box.getContentPane(), JButton.class)) {
                if (start.equals(b.getText())) {
                    b.doClick();
                }
            }
        });

        // Each row's name, plus .rlx, becomes the name of its file in the chosen directory.
        waitFor(dir.resolve("first.rlx").toFile());
        waitFor(dir.resolve("second.rlx").toFile());
        // the viewer writes each file in one task on the event thread
        SwingUtilities.invokeAndWait(() -> { });
        // Exactly two entries, so the batch leaves nothing else behind in the directory.
        assertEquals(2, dir.toFile().list().length);
        for (String name : new String[] { "first.rlx", "second.rlx" }) {
            // Each file is parsed and rebuilt into a job, so this checks the written XML as well
            // as the rollout.
            RolloutJob2 read = RolloutFactory.createJobFromElement(
                    new SAXBuilder().build(dir.resolve(name).toFile()).getRootElement());
            assertEquals(race.board, read.getPosition().board);
            // 36 is the no_of_games value from setup.
            assertEquals(36, read.getGamesPlayed());
            assertEquals(2.0, read.getResult().average().equity(true), 1e-9);
        }
    }

    @Test
    void aRolloutOfAPosFileIsSavedBesideIt() throws Exception {
        File pos = dir.resolve("race.pos").toFile();
        ActionDispatcher.writePosition(pos.getPath(), RolloutJobTest.gammonRace());
        PositionDialog[] viewer = new PositionDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            viewer[0] = PositionDialog.getInstance(owner);
            viewer[0].owner = owner;
        });

        // run() executes on the test thread; config(36) asks for 36 games, and the result is
        // expected beside the .pos file under the same base name.
        new AddFilesJob(viewer[0], new File[] { pos }, RolloutJobTest.config(36)).run();

        File rlx = dir.resolve("race.rlx").toFile();
        waitFor(rlx);
        // An empty invokeAndWait returns only after every task already queued on the event thread
        // has run.
        SwingUtilities.invokeAndWait(() -> { });
        RolloutJob2 read = RolloutFactory.createJobFromElement(new SAXBuilder().build(rlx).getRootElement());
        assertEquals(RolloutJobTest.gammonRace().board, read.getPosition().board);
        assertEquals(2.0, read.getResult().average().equity(true), 1e-9);
    }

    @Test
    void theViewerShowsASavedRolloutWithItsNumbersCopiesAndRemovesIt() throws Exception {
        RolloutJob2 job = RolloutFactory.createJob(RolloutJobTest.gammonRace(), RolloutJobTest.config(36));
        job.name = "gammonRace";
        // Plays the job to the end before it is saved, so the file holds finished results.
        RolloutJobTest.runOnScheduler(job);
        File rlx = dir.resolve("gammonRace.rlx").toFile();
        job.save(rlx);

        PositionDialog[] viewer = new PositionDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            viewer[0] = PositionDialog.getInstance(owner);
            viewer[0].owner = owner;
        });
        // Loads the saved file into the viewer, which should then show it as one tree node.
        new AddRolloutFileJob(viewer[0], rlx.getPath()).run();
        SwingUtilities.invokeAndWait(() -> { });

        SwingUtilities.invokeAndWait(() -> {
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) viewer[0].treeModel.getRoot();
            assertEquals(1, root.getChildCount());
            RolloutTreeNode node = (RolloutTreeNode) root.getChildAt(0);
            // The node's cubeless equity must equal the job's own result object and average 2.0.
            assertEquals(job.getResult(), node.getCubelessEquity());
            assertEquals(2.0, node.getCubelessEquity().average().equity(true), 1e-9);
            assertEquals(36, node.getGameCount());
            // Selects the first node so that Copy acts on it.
            viewer[0].selectFirstNode();
            button(viewer[0], "Copy").doClick();
        });
        String text = ScreenUtils.pasteFromClipboard();
        // The clipboard text must contain the games label directly followed by 36, and the equity
        // written with three decimals.
        assertTrue(text.contains(PositionDialog.resources.getString("NumberOfGames:") + 36), text);
        assertTrue(text.contains("2.000"), text);

        SwingUtilities.invokeAndWait(() -> {
            // Remove must empty both the tree and the viewer's job list.
            button(viewer[0], "Remove").doClick();
            assertEquals(0, ((DefaultMutableTreeNode) viewer[0].treeModel.getRoot()).getChildCount());
            assertTrue(viewer[0].jobs.isEmpty());
        });
    }

    @Test
    void theDefaultSettingsAreStoredWithinTheEvaluationVersionsLimit() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            RolloutConfigDialog settings = new RolloutConfigDialog(owner);
            List<IntegerField> fields = find(settings.getContentPane(), IntegerField.class);
            // In search order the first integer field takes the number of games and the third the
            // seed.
            fields.get(0).setText("1296");
            fields.get(2).setText("4711");
            for (JButton b : find(settings.getContentPane(), JButton.class)) {
                // Only the dialog's default button is clicked, found by identity rather than by
                // its text.
                if (b == settings.getRootPane().getDefaultButton()) {
                    b.doClick();
                }
            }
        });
        closeNotices();
        // The seed is stored as typed, while the 1296 games typed are not: both the stored value
        // and a new RolloutConfig still hold the 36 from setup.
        assertEquals(4711, ConfigStore.getInteger("rolloutParm", "seed").intValue());
        assertEquals(36, ConfigStore.getInteger("rolloutParm", "no_of_games").intValue());
        assertEquals(36, new RolloutConfig().noOfGames);
    }

    private static JButton button(PositionDialog viewer, String key) {
        String text = PositionDialog.resources.getString(key);
        for (JButton b : find(viewer.getContentPane(), JButton.class)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        // Fails with the resource text that was sought, so a missing or renamed button is easy to
        // spot.
        throw new AssertionError("no button " + text);
    }

    /** closes the evaluation version's notices, once they are shown */
    private static void closeNotices() throws Exception {
        // The first empty task waits for any work queued on the event thread before it; the second
        // then disposes every MessageDialog among all open windows.
        SwingUtilities.invokeAndWait(() -> { });
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof MessageDialog) {
                    w.dispose();
                }
            }
        });
    }
}
