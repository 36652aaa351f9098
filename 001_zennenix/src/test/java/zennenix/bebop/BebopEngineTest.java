package zennenix.bebop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import zennenix.Board;
import zennenix.bot.Equity;
import zennenix.bot.tachiai.BenchmarkFactory;
import zennenix.bot.tachiai.Evaluator;
import zennenix.play.PlayerType;

/**
 * Builds a small bear-off database (up to 3 checkers) into a new folder and looks positions up in it.
 */
class BebopEngineTest {

    @TempDir
    static Path dir;

    static File db;

    @BeforeAll
    static void build() throws Exception {
        // as on a clean checkout: the database's folder is not there yet
        db = dir.resolve("bebop/bebop3.dat").toFile();
        BebopEngine.setDatabasePath(db.getPath());
        // with no database the look-up tells of the missing file instead of throwing
        assertTrue(new BebopEngine().describePosition(new Position2(0, 0, 0, 0, 0, 2), null, true)
                .contains("FileNotFoundException"));
        // the settings BuildDatabaseDialog makes before a build
        BebopEngine.setVerbose(1);
        BebopEngine.setFormat('s');
        BebopEngine.setDistSize(8);
        BebopEngine.setMen(3);
        BebopEngine.buildDatafile(db.getPath(), threshold -> true);
        // the settings keep the path, so the look-ups below read the new database
    }

    /** chance to be off in exactly the fewest possible throws */
    private static double offInFewestThrows(Position2 p) throws Exception {
        ProbabilityVector v = new ProbabilityVector(8);
        BebopEngine.loadDistribution(p, v);
        double rest = 1;
        for (int i = 0; i < v.size; i++) {
            rest -= v.probabilities[i];
        }
        return rest;
    }

    @Test
    void theDatabaseHoldsEveryPositionOfUpToThreeCheckers() throws Exception {
        try (DataInputStream in = new DataInputStream(new FileInputStream(db))) {
            assertEquals("JBEBOP", in.readUTF());
            assertEquals(3, in.readShort());
            assertEquals('s', in.readChar());
            in.readShort();
            assertEquals(8, in.readShort());
        }
        // header, then binomial(9, 6) - 1 = 83 positions of 8 shorts
        assertEquals(6 + 2 + 2 + 2 + 2 + 2 + 83 * 8 * 2, db.length());
    }

    @Test
    void aBuildWithoutLoggingStopsAfterTheLastPosition() throws Exception {
        // BuildDatabaseDialog builds with verbose left at 0
        File quiet = dir.resolve("bebop/quiet3.dat").toFile();
        BebopEngine.verbose = 0;
        try {
            assertTimeoutPreemptively(Duration.ofSeconds(60),
                    () -> BebopEngine.buildDatafile(quiet.getPath(), threshold -> true));
        } finally {
            BebopEngine.setVerbose(1);
        }
        assertEquals(db.length(), quiet.length());
    }

    @Test
    void bearOffChancesOfPositions() throws Exception {
        // one checker on the 1-point is off with any roll
        assertEquals(1.0, offInFewestThrows(new Position2(1, 0, 0, 0, 0, 0)), 1e-9);
        // two checkers on the 6-point are off in one roll only with 3-3, 4-4, 5-5 or 6-6
        assertEquals(4.0 / 36.0, offInFewestThrows(new Position2(0, 0, 0, 0, 0, 2)), 2e-4);
        // three on the 1-point: any roll takes two, a doublet all three
        assertEquals(6.0 / 36.0, offInFewestThrows(new Position2(3, 0, 0, 0, 0, 0)), 2e-4);
    }

    @Test
    void theEngineDescribesAndRanksBearOffPlays() throws Exception {
        BebopEngine engine = new BebopEngine();
        String[] plays = engine.rankMoves(new Position2(0, 1, 0, 0, 0, 1), new Position2(0, 0, 0, 0, 0, 2), 6, 1);
        assertTrue(plays.length > 0);
        String text = engine.describePosition(new Position2(0, 0, 0, 0, 0, 2), new Position2(1, 0, 0, 0, 0, 0), true);
        assertTrue(text.length() > 0);
    }

    @Test
    void theEngineTakesBearOffRacesFromTheDatabase() throws Exception {
        offInFewestThrows(new Position2(1, 0, 0, 0, 0, 0));
        Evaluator engine = BenchmarkFactory.createEvaluator(PlayerType.N_TACHI_AI_NF);
        engine.setUsedByEval(true);
        Board b = new Board();
        b.emptyBoard();
        // red: one checker on its 1-point; green: two on its 6-point; the rest are off
        b.atPut(1, 0, 14);
        b.atPut(1, 1, 1);
        b.atPut(-1, 0, -13);
        b.atPut(-1, 6, -2);
        Equity red = new Equity();
        engine.evaluatePosition(b, 1, 1, red, 1, null);
        assertEquals(1.0, red.winProb(true), 1e-6);
        Equity green = new Equity();
        engine.evaluatePosition(b, -1, -1, green, 1, null);
        assertEquals(4.0 / 36.0, green.winProb(true), 2e-4);
    }

    @Test
    void theSystemConfigPointsTheLookUpAtTheDatabaseTheEngineLoads() throws Exception {
        // BebopDialog hands Bebop.fspec to the engine; the engine's own default is <base>/bebop/bebop.dat
        java.util.Properties cfg = new java.util.Properties();
        try (FileInputStream in = new FileInputStream("system/zennenix.cfg")) {
            cfg.load(in);
        }
        assertEquals(new File(fbut.awt.AppPaths.getBaseDir(), "bebop/bebop.dat").toPath().normalize(),
                new File(cfg.getProperty("Bebop.fspec")).toPath().normalize());
    }
}
