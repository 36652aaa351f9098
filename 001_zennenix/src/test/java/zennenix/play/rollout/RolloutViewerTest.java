package zennenix.play.rollout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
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

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import zennenix.ConfigStore;
import zennenix.MatchInfo;
import zennenix.Position;

/** The batch box and the rollout viewer, as the menus open them. */
class RolloutViewerTest {

    @TempDir
    Path dir;

    private Owner owner;

    /** the main window stands behind the viewer; it reports the game as finished */
    static final class Owner extends JFrame implements Finishable {
        public boolean isFinished() {
            return true;
        }
    }

    @BeforeEach
    void window() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        // short rollouts for every job the viewer starts
        ConfigStore.putInteger("rolloutParm", "no_of_games", 36);
        ConfigStore.putInteger("rolloutParm", "ply", 1);
        ConfigStore.putInteger("rolloutParm", "seed", 7);
        ConfigStore.putBoolean("rolloutParm", "truncated", false);
        ConfigStore.putBoolean("rolloutParm", "usecube", false);
        ConfigStore.putBoolean("rolloutParm", "use_variance_reduction", false);
        SwingUtilities.invokeAndWait(() -> owner = new Owner());
    }

    @AfterEach
    void close() throws Exception {
        if (owner == null) {
            return;
        }
        SwingUtilities.invokeAndWait(() -> {
            PositionDialog.getInstance(owner).finish(true);
            owner.dispose();
        });
    }

    private static <T extends Component> List<T> find(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    private static void waitFor(File f) throws InterruptedException {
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
        String start = ResourceBundle.getBundle("zennenix.play.Res").getString("StartRollout");

        SwingUtilities.invokeAndWait(() -> {
            BatchRolloutBox box = new BatchRolloutBox(owner);
            JTable table = find(box.getContentPane(), JTable.class).get(0);
            String[] names = { "first", "second" };
            for (int row = 0; row < 2; row++) {
                table.getModel().setValueAt(positionId, row, 1);
                table.getModel().setValueAt(matchId, row, 2);
                table.getModel().setValueAt(names[row], row, 3);
            }
            find(box.getContentPane(), JTextField.class).get(0).setText(dir.toString());
            for (JButton b : find(box.getContentPane(), JButton.class)) {
                if (start.equals(b.getText())) {
                    b.doClick();
                }
            }
        });

        waitFor(dir.resolve("first.rlx").toFile());
        waitFor(dir.resolve("second.rlx").toFile());
        assertEquals(2, dir.toFile().list().length);
    }

    @Test
    void theViewerShowsASavedRolloutWithItsNumbers() throws Exception {
        RolloutJob2 job = RolloutFactory.createJob(RolloutJobTest.gammonRace(), RolloutJobTest.config(36));
        job.name = "gammonRace";
        RolloutJobTest.runOnScheduler(job);
        File rlx = dir.resolve("gammonRace.rlx").toFile();
        job.save(rlx);

        PositionDialog[] viewer = new PositionDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            viewer[0] = PositionDialog.getInstance(owner);
            viewer[0].owner = owner;
        });
        new AddRolloutFileJob(viewer[0], rlx.getPath()).run();
        SwingUtilities.invokeAndWait(() -> { });

        SwingUtilities.invokeAndWait(() -> {
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) viewer[0].treeModel.getRoot();
            assertEquals(1, root.getChildCount());
            RolloutTreeNode node = (RolloutTreeNode) root.getChildAt(0);
            assertEquals(job.getResult(), node.getCubelessEquity());
            assertEquals(2.0, node.getCubelessEquity().average().equity(true), 1e-9);
            assertEquals(36, node.getGameCount());
        });
    }
}
