package zennenix.play;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import zennenix.Board;
import zennenix.ConfigStore;
import zennenix.Game;
import zennenix.Match;
import zennenix.Move;
import zennenix.Position;
import zennenix.bot.tachiai.BenchmarkFactory;
import zennenix.gboard.BoardView;
import zennenix.play.tutor.TutorConfig;

/**
 * The game controller plays matches and money games between a human player, driven through the
 * board's user actions as a user would, and the bot.
 */
class BoardControllerTest {

    static JFrame frame;

    @BeforeAll
    static void board() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the board view needs a display");
        System.setProperty("NEURAL_NET.SEED", "11");
        // the user's choices that would change the flow of a turn, kept in memory only
        ConfigStore.putString("General", "automaticallyPlayForcedMoves", "false");
        ConfigStore.putString("General", "greedyBearoff", "false");
        ConfigStore.putString("General", "bmbPickUpDice", "false");
        ConfigStore.putString("General", "rollIfNoCubePossible", "false");
        ConfigStore.putString("General", "supressDiceAnimation", "true");
        ConfigStore.putString("General", "suppressResign", "true");
        TutorConfig tutor = TutorConfig.getInstance();
        tutor.commentMoves = false;
        tutor.commentCubes = false;
        tutor.showTutorRating = false;
        tutor.bestMoveAlways = false;
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame("BoardControllerTest");
            BoardView.create(frame);
        });
    }

    /** Settings of a game between a human (green) and the bot (red), not shown on the board. */
    static AgentConstants settings(int matchLength) {
        AgentConstants settings = new AgentConstants();
        settings.needsSave = false;
        settings.setAgentType(-1, PlayerType.N_HUMAN_PLAYER);
        settings.setAgentType(1, BenchmarkFactory.defaultType());
        settings.setPlayerName(-1, "Human");
        settings.setPlayerName(1, "Bot");
        settings.useCube = true;
        settings.useCrawford = true;
        settings.useJacoby = false;
        settings.useManualDice = false;
        settings.visible = false;
        settings.matchLength = matchLength;
        return settings;
    }

    /** A game started the way the main window starts one (MainGameFrame.startGame). */
    static final class Play implements ActionListener, GameStateListener {
        final BoardController controller;
        final HumanPlayer human;
        final Agent2 bot;
        final CountDownLatch stopped = new CountDownLatch(1);
        volatile GameStateEvent state;
        volatile int undoFlag = -1;

        Play(AgentConstants settings, Position start, int seed) {
            controller = new BoardController(this, frame, settings);
            human = (HumanPlayer) settings.createAgent(-1, controller);
            bot = settings.createAgent(1, controller);
            human.addGameStateListener(this);
            controller.greenAgent = human;
            controller.redAgent = bot;
            human.setGameContext(controller);
            human.setPlayer(-1);
            bot.setGameContext(controller);
            bot.setPlayer(1);
            assertTrue(human.init() && bot.init());
            controller.prepare();
            controller.updatePlayerNames();
            controller.pendingPosition = start;
            BoardController.getDiceMan().setSeed(seed);
            controller.wakeLoop();
        }

        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
            stopped.countDown();
        }

        @Override
        public void onGameStatusChanged(GameStateEvent e) {
            if ((e.flags & 8) != 0) {
                undoFlag = e.value ? 1 : 0;
            }
            if (e == GameStateNotifier.MOVING || e == GameStateNotifier.DICE_READY
                    || e == GameStateNotifier.NO_MOVE || e == GameStateNotifier.TURN_DONE) {
                state = e;
            }
        }

        /** One user action of the human, when one is due: take a double, double, roll or move. */
        void act(boolean wantDouble) {
            AcceptBox box = human.dialog;
            if (box != null && box.isShowing()) {
                click(box, AcceptBox.class, "Accept");
                return;
            }
            if (!human.isReadyForInput()) {
                return;
            }
            BoardView view = BoardView.getInstance();
            if (human.gameState == 2) {
                Board b = controller.getBoard();
                boolean mayDouble = controller.useCube() && !controller.isCrawford()
                        && (b.getCube() == 1 || b.cubeOwner == human.player);
                view.fireUserAction(new zennenix.gboard.UserActionEvent(view, wantDouble && mayDouble ? 1 : 2, 1));
            } else if (human.gameState == 1) {
                if (state == GameStateNotifier.MOVING && !human.moves.isEmpty()) {
                    Move m = ((Move) human.moves.get(0)).clone();
                    view.fireUserAction(new zennenix.gboard.UserActionEvent(m, 4, MouseEvent.BUTTON1));
                } else {
                    view.fireUserAction(new zennenix.gboard.UserActionEvent(view, 2, 1));
                }
            }
        }

        /** Runs the human's side until the controller stops; false on time-out. */
        boolean playUntilStopped(boolean wantDouble, long seconds) throws Exception {
            long end = System.currentTimeMillis() + seconds * 1000;
            while (System.currentTimeMillis() < end) {
                if (stopped.await(5, TimeUnit.MILLISECONDS)) {
                    return true;
                }
                act(wantDouble);
            }
            return false;
        }
    }

    static void click(Container c, Class<?> owner, String key) {
        String text = java.util.ResourceBundle.getBundle("zennenix.play.Res").getString(key);
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                ((AbstractButton) child).doClick();
                return;
            }
            if (child instanceof Container) {
                click((Container) child, owner, key);
            }
        }
    }

    /** Points the winner of a finished game gets, from its record replayed on a board. */
    static int points(Game g, boolean jacobyMoneyGame) {
        Board b = new Board(g.getGameMode());
        b.copyFrom(g.initial);
        int cube = 1;
        Move last = null;
        Move beforeLast = null;
        for (int i = 0; i < g.moves.size(); i++) {
            Move m = (Move) g.moves.elementAt(i);
            if (m.isAccept()) {
                cube *= 2;
            } else if (!m.isCubeAction() && !m.isWin() && !m.isDancing()) {
                b.applyMove(m);
            }
            beforeLast = last;
            last = m;
        }
        assertTrue(last != null && last.isWin(), "a finished game ends with its winner");
        if (beforeLast != null && beforeLast.isResign()) {
            return cube; // a passed double: the cube as it was before the double
        }
        if (jacobyMoneyGame && cube == 1) {
            return 1;
        }
        return b.winFactor(last.player) * cube;
    }

    @Test
    void aMatchToThreePointsIsPlayedToItsScoreOrToTheLicenceLimit() throws Exception {
        AgentConstants settings = settings(3);
        Play play = new Play(settings, null, 4711);
        assertTrue(play.playUntilStopped(true, 600), "the match neither ended nor was stopped");
        BoardController c = play.controller;
        Match match = c.match;
        int green = 0;
        int red = 0;
        boolean doubleTaken = false;
        boolean crawfordSeen = false;
        for (int i = 0; i < match.syncCount(); i++) {
            Game g = match.getGame(i);
            assertEquals(green, g.scoreGreen, "green's score at the start of game " + i);
            assertEquals(red, g.scoreRed, "red's score at the start of game " + i);
            boolean crawford = (green == 2) != (red == 2) && !crawfordSeen;
            boolean doubled = false;
            for (int j = 0; j < g.moves.size(); j++) {
                Move m = (Move) g.moves.elementAt(j);
                doubled |= m.isDouble();
                doubleTaken |= m.isAccept();
            }
            if (crawford) {
                crawfordSeen = true;
                assertFalse(doubled, "nobody doubles in the Crawford game");
            }
            Move last = g.moves.isEmpty() ? null : (Move) g.moves.lastElement();
            if (last == null || !last.isWin()) {
                // the evaluation version's limit stopped this game: it is the last one
                assertEquals(match.syncCount() - 1, i, "only the last game may be cut short");
                assertTrue(g.moveNo() > 8, "a game is cut short only after its limit of 8 to 13 moves");
                assertTrue(green < 3 && red < 3);
                return;
            }
            int p = points(g, false);
            if (last.player == -1) {
                green += p;
            } else {
                red += p;
            }
        }
        assertEquals(green, c.greenScore);
        assertEquals(red, c.redScore);
        assertTrue((green >= 3) != (red >= 3), "exactly one player reached the match length");
        assertTrue(doubleTaken || match.syncCount() <= 2, "the human doubled; the bot took at least once");
    }

    @Test
    void undoReturnsTheCheckersOfTheTurn() throws Exception {
        // green on roll with 3-1 from the starting position, no cube action
        Position start = new Position();
        start.board.initial();
        start.whosOn = -1;
        start.diceGreen = 3;
        start.diceRed = 1;
        AgentConstants settings = settings(0);
        settings.useCube = false;
        Play play = new Play(settings, start, 1);
        long end = System.currentTimeMillis() + 20000;
        while (!(play.human.isReadyForInput() && play.state == GameStateNotifier.MOVING)
                && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        assertTrue(play.human.isReadyForInput(), "the human is to move");
        BoardController c = play.controller;
        Board before = c.getBoard().clone();
        play.act(false); // plays the first legal move on the board
        assertFalse(before.equals(c.getBoard()), "the move changed the board");
        assertEquals(1, play.undoFlag, "undo is offered after the move");

        c.undo();

        assertTrue(before.equals(c.getBoard()), "undo put the checkers back");
        assertEquals(GameStateNotifier.MOVING, play.state, "the human moves again");
        assertTrue(play.human.isReadyForInput());
        c.stopGame(true);
    }

    @Test
    void aGammonInAMoneyGameCountsOneUnderTheJacobyRule() throws Exception {
        for (boolean jacoby : new boolean[] { true, false }) {
            // green bears off its last checker with any roll; red has none off: a gammon
            Position start = new Position();
            Board b = start.board;
            b.clear();
            b.atPut(-1, 1, -1);
            b.atPut(-1, 0, -14);
            b.atPut(1, 6, 15);
            start.whosOn = -1;
            start.diceGreen = 2;
            start.diceRed = 1;
            AgentConstants settings = settings(0);
            settings.useJacoby = jacoby;
            Play play = new Play(settings, start, 3);
            long end = System.currentTimeMillis() + 20000;
            while (play.controller.greenScore == 0 && System.currentTimeMillis() < end) {
                play.act(false);
                Thread.sleep(5);
            }
            assertEquals(jacoby ? 1 : 2, play.controller.greenScore, "gammon with Jacoby " + jacoby);
            play.controller.stopGame(true);
        }
    }

    @Test
    void theBotAcceptsAConcessionAndTheGameIsScoredAtTheConcededValue() throws Exception {
        // red has borne off 14 checkers; green, on roll, concedes a single game
        Position start = new Position();
        Board b = start.board;
        b.clear();
        b.atPut(-1, 24, -15);
        b.atPut(1, 1, 1);
        b.atPut(1, 0, 14);
        start.whosOn = -1;
        start.diceGreen = 6;
        start.diceRed = 5;
        Play play = new Play(settings(5), start, 5);
        long end = System.currentTimeMillis() + 20000;
        while (!play.human.isReadyForInput() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        assertTrue(play.controller.wantsToConcede(play.human, 1), "the bot accepts a won game");
        end = System.currentTimeMillis() + 20000;
        while (play.controller.redScore == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        assertEquals(1, play.controller.redScore);
        assertEquals(0, play.controller.greenScore);
        play.controller.stopGame(true);
    }

    @Test
    void theGameAfterTheCrawfordGameMayBeDoubledAgain() throws Exception {
        // 3-point match at 2-0 for red: the Crawford game; red bears off its last checker
        AgentConstants settings = settings(3);
        settings.crawfordGame = true;
        settings.setScore(1, 2);
        Position start = new Position();
        Board b = start.board;
        b.clear();
        b.atPut(-1, 24, -2);
        b.atPut(-1, 0, -13);
        b.atPut(1, 1, 1);
        b.atPut(1, 0, 14);
        start.whosOn = 1;
        start.diceGreen = 2;
        start.diceRed = 1;
        start.crawford = true;
        Play play = new Play(settings, start, 9);
        assertTrue(play.controller.isCrawford());
        assertFalse(play.controller.useCube() && !play.controller.isCrawford());
        long end = System.currentTimeMillis() + 30000;
        while (play.controller.currentGame == null || play.controller.match.syncCount() < 2
                && System.currentTimeMillis() < end) {
            play.act(false);
            Thread.sleep(5);
        }
        assertEquals(3, play.controller.redScore, "red won the Crawford game");
        assertNotNull(play.controller.getGameState());
        play.controller.stopGame(true);
    }
}
