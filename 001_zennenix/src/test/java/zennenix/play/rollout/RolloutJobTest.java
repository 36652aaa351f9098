/*
 * Every test builds a position in which green bears off while red sits on its mid-point, so each
 * game ends the same way and the averages and variance come out exact. The job is made from a
 * position and a config element, scheduled on RolloutScheduler, and awaited through a JobListener
 * latch. The later tests save the result as .rlx, parse it back with createJobFromElement, and
 * compare position, config, result and the whole job.
 */
package zennenix.play.rollout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import fbut.worker.Job;
import fbut.worker.JobListener;
import zennenix.Board;
import zennenix.Position;
import zennenix.bot.Equity;

/** A rollout of a set position: run on the rollout workers, its averages, its .rlx file. */
class RolloutJobTest {

    @TempDir
    Path dir;

    /**
     * Green on roll bears off three checkers (6, 6 and 5 point) while red has all fifteen on its
     * mid-point: whatever either side plays, every game is a gammon for green, 2 points.
     */
    static Position gammonRace() {
        Position p = new Position();
        Board b = p.board;
        b.clear();
        // Green counts are negative; with 12 on point 0 plus 2 and 1 on the board, all 15 green
        // checkers are placed.
        b.atPut(-1, 6, -2);
        b.atPut(-1, 5, -1);
        b.atPut(-1, 0, -12);
        b.atPut(1, 13, 15);
        p.nameGreen = "Anna";
        p.nameRed = "Bert";
        p.whosOn = -1;
        // Dice of 0 leave the position unrolled; the third test sets 2 and 1 to make it a rolled
        // one.
        p.diceGreen = 0;
        p.diceRed = 0;
        return p;
    }

    static RolloutConfig config(int games) {
        // Each setting is an attr child with a name and a value; the config reads them from this
        // element.
        Element e = new Element("rolloutConfig");
        String[][] attrs = { { "noOfGames", String.valueOf(games) }, { "ply", "1" }, { "horizon", "7" },
                { "seed", "11" }, { "truncated", "false" }, { "useVarianceReduction", "false" },
                { "usecube", "false" }, { "ignoreMatchScore", "false" } };
        for (String[] a : attrs) {
            Element attr = new Element("attr");
            attr.setAttribute("name", a[0]);
            attr.setAttribute("value", a[1]);
            e.addContent(attr);
        }
        return new RolloutConfig(e);
    }

    /** schedules the job on the rollout workers and waits for it; returns the finishing thread */
    static String runOnScheduler(RolloutJob2 job) throws InterruptedException {
        // Written on the worker thread and read on the test thread, hence a concurrent list.
        List<String> threads = new CopyOnWriteArrayList<>();
        CountDownLatch finished = new CountDownLatch(1);
        JobListener listener = new JobListener() {
            public void jobStarted(Job j) {
            }

            public void jobFinished(Job j) {
                // The listener sees every job of the scheduler, so only this job counts.
                if (j == job) {
                    threads.add(Thread.currentThread().getName());
                    finished.countDown();
                }
            }
        };
        RolloutScheduler scheduler = RolloutScheduler.dispatch();
        scheduler.addListener(listener);
        try {
            scheduler.schedule(job);
            assertTrue(finished.await(120, TimeUnit.SECONDS), "rollout did not finish");
        } finally {
            // Removed even after a timeout, so no stale listener is left behind for later jobs.
            scheduler.removeListener(listener);
        }
        return threads.get(0);
    }

    @Test
    void rolloutRunsOnAWorkerThreadAndAveragesTheGamesItPlayed() throws Exception {
        RolloutJob2 job = RolloutFactory.createJob(gammonRace(), config(36));
        job.name = "gammonRace";

        String thread = runOnScheduler(job);

        // Rollout worker threads are named with the localWorker prefix.
        assertTrue(thread.startsWith("localWorker"), thread);
        assertNull(job.error);
        assertTrue(job.done);
        assertEquals(36, job.getGamesPlayed());
        Equity average = job.getResult().average();
        // Every game is a green gammon: win and gammon chances of 1, equity 2, and variance 0
        // because no game differs.
        assertEquals(1.0, average.winProb(true), 1e-9);
        assertEquals(1.0, average.gammonProb(true), 1e-9);
        assertEquals(0.0, average.winProb(false), 1e-9);
        assertEquals(2.0, average.equity(true), 1e-9);
        assertEquals(0.0, job.getResult().variance(), 1e-9);
    }

    @Test
    void theSavedRlxOpensAgainWithTheSameNumbers() throws Exception {
        RolloutJob2 job = RolloutFactory.createJob(gammonRace(), config(36));
        job.name = "gammonRace";
        runOnScheduler(job);

        // a dot in the folder name stays; only the extension of the file is replaced
        File folder = Files.createDirectories(dir.resolve("rollouts.d")).toFile();
        job.save(new File(folder, "gammonRace.pos"));
        File rlx = new File(folder, "gammonRace.rlx");
        assertTrue(rlx.isFile(), "no " + rlx);
        // Saving again under the same name writes gammonRace1.rlx instead of overwriting.
        job.save(new File(folder, "gammonRace.pos"));
        assertTrue(new File(folder, "gammonRace1.rlx").isFile(), "a second save takes the next free name");

        // Parses the first file, which holds the finished rollout.
        Document doc = new SAXBuilder().build(rlx);
        RolloutJob2 read = RolloutFactory.createJobFromElement(doc.getRootElement());

        assertTrue(read.done);
        assertEquals("gammonRace", read.name);
        assertEquals(job.getPosition(), read.getPosition());
        assertEquals(job.getConfig(), read.getConfig());
        assertEquals(job.getResult(), read.getResult());
        assertEquals(36, read.getGamesPlayed());
        assertEquals(job.getResult().average().equity(true), read.getResult().average().equity(true), 1e-9);
        assertEquals(job, read);
    }

    @Test
    void aRolledPositionIsRolledOutAfterItsMoveAndReopensWithTheSameMove() throws Exception {
        // green's last checker on its 10 point, 2-1 to play: one candidate, 10/9/7
        Position rolled = gammonRace();
        rolled.board.clear();
        rolled.board.atPut(-1, 10, -1);
        rolled.board.atPut(-1, 0, -14);
        rolled.board.atPut(1, 13, 15);
        rolled.diceGreen = 2;
        rolled.diceRed = 1;
        RolloutJob2 job = RolloutFactory.createJob(rolled, config(36));
        job.name = "oneMove";
        assertEquals(1, job.numEvals());
        runOnScheduler(job);
        // The candidate's position is the board after the move, with green's checker on 7.
        assertEquals(1, job.getEval(0).position.board.countAt(-1, 7));
        assertEquals(2.0, job.getResult().average().equity(true), 1e-9);

        File rlx = dir.resolve("oneMove.rlx").toFile();
        job.save(rlx);
        RolloutJob2 read = RolloutFactory.createJobFromElement(new SAXBuilder().build(rlx).getRootElement());

        // The job keeps the rolled position from before the move, while the eval holds the moved
        // board.
        assertEquals(rolled, read.getPosition());
        assertEquals(job.getEval(0).position.board, read.getEval(0).position.board);
        assertEquals(job, read);
    }
}
