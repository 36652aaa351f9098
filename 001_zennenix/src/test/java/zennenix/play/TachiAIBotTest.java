/*
 * Each unit test builds a bot against a Table agent that records the moves and concession values
 * the bot hands it. The cube and resignation tests replace the engine with GivenChances, so every
 * position evaluates to fixed chances and each decision follows from those numbers alone. The
 * match test instead has AgentConstants create two bots, wires both into a BoardController and
 * blocks on a latch that the listener handed to the controller counts down. The seed property and
 * the resign setting are set once, before any test builds a bot.
 */
package zennenix.play;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import zennenix.Game;
import zennenix.Match;
import zennenix.gboard.BoardView;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import zennenix.Board;
import zennenix.ConfigStore;
import zennenix.Move;
import zennenix.Roll;
import zennenix.bot.Equity;
import zennenix.bot.tachiai.BenchmarkFactory;
import zennenix.bot.tachiai.Evaluator;
import zennenix.bot.tachiai.MoveEvaluator;
import zennenix.cube.CubeDecision;
import zennenix.cube.CubeEvaluator;
import zennenix.cube.GameState;
import fbut.neuralnet.NeuralNetBase;

/**
 * The bot's decisions: a move for a roll (untrained nets), and the cube and resignation for
 * winning chances given to it.
 */
class TachiAIBotTest {

    @BeforeAll
    static void setup() {
        // Set in the @BeforeAll, so it is already in place when the first bot and its nets are
        // built.
        System.setProperty("NEURAL_NET.SEED", "5");
        // The resignation test expects the bot to offer resignations, so this setting is cleared
        // for the whole class.
        ConfigStore.putString("General", "suppressResign", "false");
    }

    /** A money game on a board the test sets up; records what the bot does. */
    static final class Table implements Agent {
        final Board board = new Board();
        final Roll roll = new Roll();
        final List<Move> moves = new ArrayList<>();
        /**
         * The value last passed to wantsToConcede; it stays 0 until the bot offers, which the
         * resign test checks.
         */
        int concedeValue;

        public void setComment(String comment) {}
        public JFrame getFrame() { return null; }
        public void doubles(Agent2 agent) {}
        public void resign(Agent2 agent) {}
        /**
         * Every chosen move is kept; the move test expects exactly one after a single makeMove.
         */
        public void moveChoosen(Agent2 agent, Move move) { moves.add(move); }
        public void accept(Agent2 agent) {}
        public void getDice(int value) {}
        public Board getBoard() { return board; }
        public boolean useCube() { return true; }
        /**
         * The tests set this roll's red and green dice directly before asking for a move.
         */
        public Roll getRoll() { return roll; }
        public void refresh() {}
        public Agent2 getOtherAgent(Agent2 agent) { return null; }
        public Agent2 getGreenAgent() { return null; }
        public Agent2 getRedAgent() { return null; }
        public boolean useCrawford() { return true; }
        public boolean isCrawford() { return false; }
        /**
         * A match length of 0 goes with the money game the class comment names.
         */
        public int getMatchLength() { return 0; }
        public int getRedScore() { return 0; }
        public int getGreenScore() { return 0; }
        public boolean useJacoby() { return false; }
        public GameState getGameState() { return GameState.PRE_CRAWFORD; }
        /**
         * Always agrees and keeps the offer: 1 for a single game, 2 for a sure gammon in the
         * resign test.
         */
        public boolean wantsToConcede(Agent2 agent, int value) { concedeValue = value; return true; }
    }

    /** An engine whose evaluation of every position is the given chances of the side on roll. */
    static final class GivenChances implements Evaluator {
        final Equity chances = new Equity();

        /**
         * The win goes to the side on roll and 1 - win to the other; gammon is the winner's gammon
         * share with none for the loser. Example: (0.75, 0) gives 0.75 against 0.25 with no
         * gammons, and recomputeEquity derives the equity from these.
         */
        GivenChances(double win, double gammon) {
            chances.setWinProb(win, 1 - win);
            chances.setGammonPair(gammon, 0);
            chances.recomputeEquity();
        }

        public void evaluatePosition(Board b, int turn, int me, Equity eq, int ply, MoveEvaluator ctx) {
            // Every position gets the same chances, whatever the turn, ply or board.
            eq.copyFrom(chances);
        }
        public CubeDecision evaluateCube(Board b, int turn, int cube, Equity eq, int ply, MoveEvaluator ctx,
                CubeEvaluator ce, GameState gs) {
            eq.copyFrom(chances);
            // The money decision of the CubeEvaluator sees only the fixed chances, so shouldDouble
            // and shouldAccept depend on the two numbers given.
            return ce.decideMoney(b, eq, turn, cube);
        }
        public zennenix.play.RankedMove[] findMoves(Board b, int t, int m, int d1, int d2, Equity e, int k, MoveEvaluator c) { return null; }
        public zennenix.play.RankedMove[] findMovesDepth(Board b, int t, int m, int d1, int d2, Equity e, int p, int n, MoveEvaluator c) { return null; }
        public int[] getCounts() { return new int[5]; }
        public void reset() {}
        public NeuralNetBase getNetwork(int index) { return null; }
        /**
         * Copies share this one object, which is harmless because its chances never change after
         * construction.
         */
        public Evaluator copy() { return this; }
        public void shutdown() {}
        public void setNoise(double amplitude) {}
        public void setLevel(int level) {}
        public void setCaching(boolean caching) {}
        public void setUsedByEval(boolean db) {}
        public void setUseBook(boolean threads) {}
        public void setRandomized(boolean backgammons) {}
        public void setVerbose(boolean gammons) {}
        public double[] getCacheStats() { return new double[] { 0 }; }
    }

    private static TachiAIBot bot(Table table, Evaluator engine) {
        // initial() resets the board, so any cube or checker changes a test needs must come after
        // this call.
        table.board.initial();
        TachiAIBot bot = new TachiAIBot("bot", engine, table, SkillLevel.EXPERT);
        // Side 1 is the bot; in the match test's settings side 1 is red and -1 is green.
        bot.setPlayer(1);
        return bot;
    }

    @Test
    void theBotPlaysALegalMoveOfTheRoll() {
        Table table = new Table();
        // A bot from the benchmark factory at beginner level, whose nets the class comment calls
        // untrained.
        TachiAIBot bot = BenchmarkFactory.create("bot", PlayerType.N_TACHI_AI4_F, table, SkillLevel.BEGINNER);
        table.board.initial();
        bot.setPlayer(1);
        table.roll.red = 6;
        table.roll.green = 4;
        assertNotNull(bot.makeMove());
        List legal = new ArrayList();
        // Fills the list with every legal play of 6-4 for side 1; the containment check below
        // relies on Move equality.
        table.board.countLegalPlays(1, 6, 4, legal);
        assertEquals(1, table.moves.size());
        assertTrue(legal.contains(table.moves.get(0)));
        bot.stop(false);
    }

    @Test
    void theBotDoublesAFavouriteAndTakesOrPassesByTheDoublersChances() {
        // 0.6 is too weak to double, while 0.75 is strong enough.
        assertFalse(bot(new Table(), new GivenChances(0.6, 0)).shouldDouble());
        assertTrue(bot(new Table(), new GivenChances(0.75, 0)).shouldDouble());
        // with gammons the position is too good to double
        assertFalse(bot(new Table(), new GivenChances(0.85, 0.4)).shouldDouble());

        // the opponent doubled: the chances are the doubler's
        Table doubled = new Table();
        TachiAIBot taker = bot(doubled, new GivenChances(0.75, 0));
        // Set after bot(), since bot() reinitializes the board; the second bot on the same table
        // resets it again, which is why the cube is set twice.
        doubled.board.setCube(2);
        // The taker sees the doubler's 0.75 and takes; at 0.9 the passer refuses.
        assertTrue(taker.shouldAccept());
        TachiAIBot passer = bot(doubled, new GivenChances(0.9, 0));
        doubled.board.setCube(2);
        assertFalse(passer.shouldAccept());
    }

    @Test
    void theBotResignsAHopelessBearOff() {
        Table table = new Table();
        TachiAIBot bot = bot(table, new GivenChances(0.6, 0));
        Equity hopeless = new Equity();
        // Certain loss for the bot with no gammons yet; the gammon pair is set later for the
        // second bot.
        hopeless.setWinProb(0, 1);
        Board b = table.board;
        // not while green, its opponent, has not begun to bear off
        assertFalse(bot.shouldResign(b, hopeless));
        assertEquals(0, table.concedeValue);
        // green has borne off five: a single game is lost
        b.atPut(-1, 0, -5);
        assertTrue(bot.shouldResign(b, hopeless));
        assertEquals(1, table.concedeValue);
        // once per game
        assertFalse(bot.shouldResign(b, hopeless));
        // a gammon lost for sure offers two points
        Table other = new Table();
        TachiAIBot loser = bot(other, new GivenChances(0.6, 0));
        // The opponent's gammon chance is 1, so the loss is a gammon and the offer is worth 2.
        hopeless.setGammonPair(0, 1);
        other.board.atPut(-1, 0, -5);
        assertTrue(loser.shouldResign(other.board, hopeless));
        assertEquals(2, other.concedeValue);
    }

    @Test
    void twoBotsPlayAMatchThroughTheGameController() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the board view needs a display");
        // An array, so that the lambda run on the event thread can hand the frame back.
        JFrame[] frame = new JFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            frame[0] = new JFrame("TachiAIBotTest");
            // The board view is created once per JVM; later tests reuse the existing instance.
            if (BoardView.getInstance() == null) {
                BoardView.create(frame[0]);
            }
        });
        AgentConstants settings = new AgentConstants();
        settings.needsSave = false;
        // Green and red get different net types; both must still come out as TachiAIBot.
        settings.setAgentType(-1, PlayerType.N_TACHI_AI_F);
        settings.setAgentType(1, PlayerType.N_TACHI_AI3_NF);
        settings.useCube = true;
        settings.useManualDice = false;
        settings.matchLength = 3;
        CountDownLatch stopped = new CountDownLatch(1);
        BoardController c = new BoardController(e -> stopped.countDown(), frame[0], settings);
        Agent2 green = settings.createAgent(-1, c);
        Agent2 red = settings.createAgent(1, c);
        assertTrue(green instanceof TachiAIBot && red instanceof TachiAIBot);
        c.greenAgent = green;
        c.redAgent = red;
        green.setGameContext(c);
        green.setPlayer(-1);
        red.setGameContext(c);
        red.setPlayer(1);
        // Both bots must initialise before the controller prepares the match.
        assertTrue(green.init() && red.init());
        c.prepare();
        c.updatePlayerNames();
        // Seeded before wakeLoop, so even the first roll comes from the seeded dice.
        BoardController.getDiceMan().setSeed(17);
        // Starts the controller's play; the test then waits up to 300 seconds for the stop
        // listener.
        c.wakeLoop();
        assertTrue(stopped.await(300, TimeUnit.SECONDS), "the match neither ended nor was stopped");
        Match match = c.match;
        assertTrue(match.syncCount() > 0);
        for (int i = 0; i < match.syncCount(); i++) {
            Game g = match.getGame(i);
            Move last = g.moves.isEmpty() ? null : (Move) g.moves.lastElement();
            // A game without a winning last move can only be the one the limit cut short.
            if (last == null || !last.isWin()) {
                // the evaluation version's limit stopped this game: it is the last one
                assertEquals(match.syncCount() - 1, i);
                // The limit allows 8 to 13 moves, so a cut game must have more than 8.
                assertTrue(g.moveNo() > 8, "cut short only after the limit of 8 to 13 moves");
                // A cut match has no final score to check, so the test ends here.
                return;
            }
        }
        // In a 3-point match exactly one side reaches 3, which is what the != between the two
        // tests expresses.
        assertTrue((c.greenScore >= 3) != (c.redScore >= 3), "one bot won the match");
    }
}
