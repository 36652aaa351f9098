/*
 * Plays games between a human, driven through the board view's user actions, and the bot, and
 * checks what BoardController records. The tests cover match scores and the Crawford rule, undo
 * and partial undo, rerolls, pip counts, the Jacoby rule, concessions, doubles, saving and
 * continuing a match, and manual dice. The class setup fixes several flow settings, turns the
 * tutor off and builds one board view in a shared frame. Each test builds a Play, which wires the
 * controller and both agents and wakes the game loop. The test thread then polls the human's state
 * and acts on its behalf. After each test, threads named GameContext are joined before the next
 * game starts.
 */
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
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import zennenix.Board;
import zennenix.ConfigStore;
import zennenix.Game;
import zennenix.Match;
import zennenix.Move;
import zennenix.Position;
import zennenix.Roll;
import zennenix.bot.tachiai.BenchmarkFactory;
import zennenix.gboard.BoardView;
import zennenix.play.tutor.TutorConfig;

/**
 * The game controller plays matches and money games between a human player, driven through the
 * board's user actions as a user would, and the bot.
 */
class BoardControllerTest {

    /**
     * The one frame that every game's board view and dialogs belong to.
     */
    static JFrame frame;

    /** automatic moves, picking up the dice, automatic rolls off; dice animation and resigning off; pip count shown */
    static final String[] FLOW_KEYS = { "automaticallyPlayForcedMoves", "greedyBearoff", "bmbPickUpDice",
            "rollIfNoCubePossible", "supressDiceAnimation", "suppressResign", "ShowPipCount" };

    /**
     * The values these keys had before the tests, as putString hands them back, for restore.
     */
    static final String[] saved = new String[FLOW_KEYS.length];

    @AfterAll
    static void restore() {
        for (int i = 0; i < FLOW_KEYS.length; i++) {
            // A key with no earlier value is put back as false.
            ConfigStore.putString("General", FLOW_KEYS[i], saved[i] == null ? "false" : saved[i]);
        }
    }

    /** a stopped game's loop may still write its score on the shared board view: the next test waits for it */
    @AfterEach
    void loopsEnded() throws InterruptedException {
        // Waits up to 5 seconds for each GameContext thread.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("GameContext")) {
                t.join(5000);
            }
        }
    }

    @BeforeAll
    static void board() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the board view needs a display");
        // Fixed value for the NEURAL_NET.SEED system property, set before any agent is created.
        System.setProperty("NEURAL_NET.SEED", "11");
        // the user's choices that would change the flow of a turn, put back after the tests
        for (int i = 0; i < FLOW_KEYS.length; i++) {
            // Keys from index 4 on are set true and the first four false. That means no
            // forced-move or greedy bear-off automation, no picking up the dice and no automatic
            // roll, while dice animation and resigning are suppressed and the pip count is shown.
            saved[i] = ConfigStore.putString("General", FLOW_KEYS[i], i >= 4 ? "true" : "false");
        }
        // Tutor comments and ratings are turned off so no tutor output enters a game.
        TutorConfig tutor = TutorConfig.getInstance();
        tutor.commentMoves = false;
        tutor.commentCubes = false;
        tutor.showTutorRating = false;
        tutor.bestMoveAlways = false;
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame("BoardControllerTest");
            // the board sits in the window as in the main window (dialogs find their frame from it)
            BoardView view = BoardView.create(frame);
            // The canvas is added to the frame only when create did not already give it a parent.
            if (view.canvas.getParent() == null) {
                frame.getContentPane().add(view.canvas);
            }
        });
    }

    /** Settings of a game between a human (green) and the bot (red) on the board. */
    static AgentConstants settings(int matchLength) {
        // Green (-1) is the human and red (1) the default benchmark bot; the money-game tests pass
        // a match length of 0.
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
        settings.visible = true;
        settings.matchLength = matchLength;
        return settings;
    }

    /** A game started the way the main window starts one (MainGameFrame.startGame). */
    static final class Play implements ActionListener, GameStateListener {
        final BoardController controller;
        final HumanPlayer human;
        final Agent2 bot;
        /**
         * Counted down when the controller fires its action event, which the tests take as the
         * game having stopped.
         */
        final CountDownLatch stopped = new CountDownLatch(1);
        /**
         * Volatile because the listener may be called on the game's thread while the test thread
         * reads these fields.
         */
        volatile GameStateEvent state;
        /**
         * -1 until an event with flag 8 arrives, then 1 or 0 for that event's value.
         */
        volatile int undoFlag = -1;

        Play(AgentConstants settings, Position start, int seed) {
            this(settings, start, seed, null);
        }

        /** With a match given, the game continues that match (MainGameFrame.loadMatchFile). */
        Play(AgentConstants settings, Position start, int seed, Match continued) {
            // The controller gets this Play as its action listener.
            controller = new BoardController(this, frame, settings);
            human = (HumanPlayer) settings.createAgent(-1, controller);
            bot = settings.createAgent(1, controller);
            human.addGameStateListener(this);
            // Agents, game context and player sides are all set before init, which must succeed
            // for both.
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
            if (continued != null) {
                // For a continued match, keepInitial is set and the saved match is handed over;
                // the test that continues a match expects its current game to go on.
                controller.keepInitial = true;
                controller.match = continued;
            }
            // The dice seed is set before wakeLoop, so the rolls follow the seed from the first
            // one.
            BoardController.getDiceMan().setSeed(seed);
            controller.wakeLoop();
        }

        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
            stopped.countDown();
        }

        @Override
        public void onGameStatusChanged(GameStateEvent e) {
            // Flag 8 marks an event whose value tells whether undo is offered.
            if ((e.flags & 8) != 0) {
                undoFlag = e.value ? 1 : 0;
            }
            // Only these four states are kept; other events leave state as it was.
            if (e == GameStateNotifier.MOVING || e == GameStateNotifier.DICE_READY
                    || e == GameStateNotifier.NO_MOVE || e == GameStateNotifier.TURN_DONE) {
                state = e;
            }
        }

        /** One user action of the human, when one is due: take a double, double, roll or move. */
        void act(boolean wantDouble) {
            // A showing accept box means a double is offered to the human, and the human always
            // takes it.
            AcceptBox box = human.dialog;
            if (box != null && box.isShowing()) {
                click(box, "Accept");
                return;
            }
            if (!human.isReadyForInput()) {
                return;
            }
            BoardView view = BoardView.getInstance();
            // gameState 2 is before rolling: action code 1 doubles and code 2 rolls. Doubling
            // needs the cube in use, no Crawford game, and a centred cube at 1 or one the human
            // owns. With the cube at 2 on the bot's side, the human rolls even when wantDouble is
            // true.
            if (human.gameState == 2) {
                Board b = controller.getBoard();
                boolean mayDouble = controller.useCube() && !controller.isCrawford()
                        && (b.getCube() == 1 || b.cubeOwner == human.player);
                view.fireUserAction(new zennenix.gboard.UserActionEvent(view, wantDouble && mayDouble ? 1 : 2, 1));
            } else if (human.gameState == 1) {
                // While moving, the first legal move in the human's list is played whole (code 4,
                // left button) as a clone, so the listed object is not the one passed. With no
                // move listed, code 2 is fired instead.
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
            // Checks the stopped latch every 5 ms and acts between checks, until the deadline
            // given in seconds runs out.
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

    /** Presses the button of a dialog that shows the text of the given key. */
    static void click(Container c, String key) {
        // The button text is looked up in zennenix.play.Res.
        String text = java.util.ResourceBundle.getBundle("zennenix.play.Res").getString(key);
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                ((AbstractButton) child).doClick();
                return;
            }
            if (child instanceof Container) {
                click((Container) child, key);
            }
        }
    }

    /** Points the winner of a finished game gets, from its record replayed on a board. */
    static int points(Game g, boolean jacobyMoneyGame) {
        // Replays the game on a board from its initial position. Each accepted double doubles the
        // cube, and every move that is not a cube action, a win or a dance moves checkers.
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
        // For example, after one take and a later double that is passed, the cube here is 2 and
        // the winner gets 2.
        if (beforeLast != null && beforeLast.isResign()) {
            return cube; // a passed double: the cube as it was before the double
        }
        // Under the Jacoby rule an undoubled money game counts 1, whatever winFactor would give.
        if (jacobyMoneyGame && cube == 1) {
            return 1;
        }
        // Otherwise the result is winFactor on the final board times the cube; a factor of 2 with
        // the cube at 2 gives 4.
        return b.winFactor(last.player) * cube;
    }

    @Test
    void aMatchToThreePointsIsPlayedGameAfterGameToItsScore() throws Exception {
        // The human doubles whenever the rules let it. The evaluation version cuts a game short now
        // and then (BoardController.startGame): such a match is checked up to the cut and another
        // one is played, up to five.
        for (int match = 0; match < 5; match++) {
            // Seeds 4711 to 4715, one per attempt; each attempt gets 300 seconds.
            Play play = new Play(settings(3), null, 4711 + match);
            assertTrue(play.playUntilStopped(true, 300), "the match neither ended nor was stopped");
            // A match played to its end ends the test; a match stopped by the limit is checked up
            // to the cut and another is tried.
            if (checkMatch(play.controller)) {
                return;
            }
        }
    }

    /**
     * Checks each game's score and the Crawford game; true if the match was played to its end,
     * false if the licence limit stopped its last game.
     */
    static boolean checkMatch(BoardController c) {
        Match match = c.match;
        int green = 0;
        int red = 0;
        boolean crawfordSeen = false;
        // green and red add up the points of the games so far; each game must start with exactly
        // that score.
        for (int i = 0; i < match.syncCount(); i++) {
            Game g = match.getGame(i);
            assertEquals(green, g.scoreGreen, "green's score at the start of game " + i);
            assertEquals(red, g.scoreRed, "red's score at the start of game " + i);
            // The Crawford game is the first game in which just one player stands at 2 of the 3
            // points: 2-0 or 2-1 qualifies, 2-2 does not.
            boolean crawford = (green == 2) != (red == 2) && !crawfordSeen;
            boolean doubled = false;
            for (int j = 0; j < g.moves.size(); j++) {
                doubled |= ((Move) g.moves.elementAt(j)).isDouble();
            }
            if (crawford) {
                crawfordSeen = true;
                assertFalse(doubled, "nobody doubles in the Crawford game");
            }
            // A game without a win as its last move is the one that was cut.
            Move last = g.moves.isEmpty() ? null : (Move) g.moves.lastElement();
            if (last == null || !last.isWin()) {
                // the evaluation version's limit stopped this game: it is the last one
                assertEquals(match.syncCount() - 1, i, "only the last game may be cut short");
                assertTrue(g.moveNo() > 8, "a game is cut short only after its limit of 8 to 13 moves");
                assertTrue(green < 3 && red < 3);
                return false;
            }
            // The player of the win move gets the points.
            int p = points(g, false);
            if (last.player == -1) {
                green += p;
            } else {
                red += p;
            }
        }
        assertEquals(green, c.greenScore);
        assertEquals(red, c.redScore);
        // Exactly one side has reached 3.
        assertTrue((green >= 3) != (red >= 3), "exactly one player reached the match length");
        return true;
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
        // Cube off, so the human's first input is the move.
        settings.useCube = false;
        Play play = new Play(settings, start, 1);
        long end = System.currentTimeMillis() + 20000;
        // Waits up to 20 seconds for the human to be asked for a move.
        while (!(play.human.isReadyForInput() && play.state == GameStateNotifier.MOVING)
                && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        assertTrue(play.human.isReadyForInput(), "the human is to move");
        BoardController c = play.controller;
        // A clone, so later moves on the controller's board cannot change this copy.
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
    void undoPartialMoveTakesBackTheStepAndKeepsTheGame() throws Exception {
        // 3-point match at 1:0, green on roll with 3-1, one checker down from 13 to 10
        AgentConstants settings = settings(3);
        // Green, the human, starts with 1 point of 3.
        settings.setScore(-1, 1);
        Position start = new Position();
        start.board.initial();
        // Green counts negative: its 13 point is set to 4 checkers and its 10 point to 1.
        start.board.atPut(-1, 13, -4);
        start.board.atPut(-1, 10, -1);
        start.whosOn = -1;
        start.diceGreen = 3;
        start.diceRed = 1;
        Play play = new Play(settings, start, 1);
        long end = System.currentTimeMillis() + 20000;
        while (!(play.human.isReadyForInput() && play.state == GameStateNotifier.MOVING)
                && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        BoardController c = play.controller;
        BoardView view = BoardView.getInstance();
        try {
            Board before = c.getBoard().clone();
            Move m = (Move) play.human.moves.get(0);
            // A single step taken from the first part of the first legal move, fired as a user
            // action with its from and to points.
            view.fireUserAction(new zennenix.gboard.UserActionEvent(view, m.from[0], m.to[0], 1)); // one step
            assertFalse(before.equals(c.getBoard()), "the step moved a checker");

            view.newMatch(); // the toolbar's Undo partial Move (NewMatchAction)

            assertTrue(before.equals(c.getBoard()), "the step is taken back");
            Roll shown = view.getRoll();
            assertTrue(shown.red == 3 && shown.green == 1, "the dice stay");
            assertEquals(1, view.getScore(-1));
            assertEquals(3, view.matchLength);
            assertEquals(GameStateNotifier.MOVING, play.state, "the human moves again");
            assertTrue(play.human.isReadyForInput());
        } finally {
            // The game is stopped even when an assertion fails.
            c.stopGame(true);
        }
    }

    @Test
    void theGameShowsTheHumanToRollAfterTheBotsMove() throws Exception {
        // red, the bot, moves 3-1 from the starting position; then green is to roll or double
        Position start = new Position();
        start.board.initial();
        start.whosOn = 1;
        start.diceGreen = 3;
        start.diceRed = 1;
        Play play = new Play(settings(0), start, 1);
        long end = System.currentTimeMillis() + 20000;
        // gameState 2 means the human is before rolling, after the bot has moved.
        while (!(play.human.isReadyForInput() && play.human.gameState == 2) && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        BoardController c = play.controller;
        try {
            // what Best Moves and Distribution of rolls analyse in a game (MainGameFrame)
            Position shown = c.position;
            assertEquals(-1, shown.whosOn, "the human is to roll");
            assertFalse(shown.hasDiceSet());
            assertTrue(c.getBoard().equals(shown.board), "the checkers on the board");
        } finally {
            c.stopGame(true);
        }
    }

    @Test
    void aWholeMovePlayedAtOnceShowsTheNewPipCount() throws Exception {
        // green on roll with 6-5 from the starting position; a whole move, as the best-moves
        // window's Apply plays it, takes 11 pips off green's 167
        Position start = new Position();
        start.board.initial();
        start.whosOn = -1;
        start.diceGreen = 6;
        start.diceRed = 5;
        AgentConstants settings = settings(0);
        settings.useCube = false;
        Play play = new Play(settings, start, 1);
        long end = System.currentTimeMillis() + 20000;
        while (!(play.human.isReadyForInput() && play.state == GameStateNotifier.MOVING)
                && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        // Plays 6-5 as one whole move from the human's list.
        play.act(false);
        java.util.List<String> shown = new java.util.ArrayList<>();
        // Status panel labels are read on the event thread; one must end with the new pip count
        // 156, that is 167 less 11.
        SwingUtilities.invokeAndWait(() -> {
            for (Component c : BoardView.getInstance().statusPanel.getComponents()) {
                if (c instanceof javax.swing.JLabel) {
                    shown.add(((javax.swing.JLabel) c).getText().trim());
                }
            }
        });
        assertTrue(shown.stream().anyMatch(t -> t.endsWith(" 156")), "green's pips after the move: " + shown);
        play.controller.stopGame(true);
    }

    @Test
    void aGammonInAMoneyGameCountsOneUnderTheJacobyRule() throws Exception {
        // The same gammon is played with and without the Jacoby rule.
        for (boolean jacoby : new boolean[] { true, false }) {
            // green bears off its last checker with any roll; red has none off: a gammon
            Position start = new Position();
            Board b = start.board;
            // Green has one checker on its 1 point and 14 off; red has all 15 on its 6 point and
            // none off, so green's next move wins a gammon.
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
            // Acts until green scores: the human rolls without doubling and bears off.
            while (play.controller.greenScore == 0 && System.currentTimeMillis() < end) {
                play.act(false);
                Thread.sleep(5);
            }
            // With the cube never turned, Jacoby counts the gammon as 1; without Jacoby it counts
            // 2.
            assertEquals(jacoby ? 1 : 2, play.controller.greenScore, "gammon with Jacoby " + jacoby);
            play.controller.stopGame(true);
        }
    }

    @Test
    void theBotAcceptsAConcessionThatWinsItTheMatch() throws Exception {
        // a 1-point match; green, on roll, concedes a single game, which gives red the match
        Position start = new Position();
        start.board.initial();
        start.whosOn = -1;
        start.diceGreen = 6;
        start.diceRed = 5;
        Play play = new Play(settings(1), start, 5);
        long end = System.currentTimeMillis() + 20000;
        while (!play.human.isReadyForInput() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        // Offering a single game (1) in a 1-point match gives red the match, so the bot is
        // expected to accept and the controller to stop.
        assertTrue(play.controller.wantsToConcede(play.human, 1), "the bot accepts what wins it the match");
        assertTrue(play.stopped.await(20, TimeUnit.SECONDS), "the match is over");
        assertEquals(1, play.controller.redScore);
        assertEquals(0, play.controller.greenScore);
    }

    @Test
    void theCrawfordGameHasNoCubeAndTheGameAfterItHas() throws Exception {
        // 3-point match at 0-2: the Crawford game; green bears off its last checker, red has one
        // off, so green wins a single game and the next game is post-Crawford
        AgentConstants settings = settings(3);
        // Red starts at 2 of 3 and this game is the Crawford game.
        settings.crawfordGame = true;
        settings.setScore(1, 2);
        Position start = new Position();
        Board b = start.board;
        b.clear();
        b.atPut(-1, 1, -1);
        b.atPut(-1, 0, -14);
        // Red has 14 on its 6 point and 1 off, so green's win is a single game.
        b.atPut(1, 6, 14);
        b.atPut(1, 0, 1);
        start.whosOn = -1;
        start.diceGreen = 2;
        start.diceRed = 1;
        start.crawford = true;
        Play play = new Play(settings, start, 9);
        BoardController c = play.controller;
        assertTrue(c.isCrawford());
        assertEquals(zennenix.cube.GameState.CRAWFORD_GAME, c.getGameState());
        long end = System.currentTimeMillis() + 30000;
        while (c.greenScore == 0 && System.currentTimeMillis() < end) {
            // act(true) asks to double, but the Crawford check in act makes the human roll
            // instead.
            play.act(true);
            Thread.sleep(5);
        }
        assertEquals(1, c.greenScore, "green won the Crawford game");
        assertEquals(2, c.redScore);
        end = System.currentTimeMillis() + 30000;
        // Waits for the second game to begin before checking the post-Crawford state.
        while (c.match.syncCount() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        assertFalse(c.isCrawford());
        assertEquals(zennenix.cube.GameState.POST_CRAWFORD, c.getGameState());
        assertTrue(c.useCube(), "the cube is back after the Crawford game");
        Game crawfordGame = c.match.getGame(0);
        for (int i = 0; i < crawfordGame.moves.size(); i++) {
            assertFalse(((Move) crawfordGame.moves.elementAt(i)).isDouble(), "no double in the Crawford game");
        }
        c.stopGame(true);
    }

    @Test
    void anInterruptedMatchSavedAsSmaContinuesWhereItStopped() throws Exception {
        AgentConstants settings = settings(3);
        Play play = new Play(settings, null, 4711);
        BoardController c = play.controller;
        long end = System.currentTimeMillis() + 60000;
        // play until the human is to move after a few moves of the first game
        while (!(play.human.isReadyForInput() && play.state == GameStateNotifier.MOVING && c.currentGame != null
                && c.currentGame.moves.size() >= 4) && System.currentTimeMillis() < end) {
            play.act(false);
            Thread.sleep(5);
        }
        assertTrue(play.human.isReadyForInput(), "the human is to move in the first game");

        // MainGameFrame.freezeMatch writes these three, then abandons the game
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The same three objects, in the same order as a saved match.
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(settings);
        out.writeObject(new Position(c));
        out.writeObject(c.match);
        out.close();
        // Moves, board and player on turn are kept to compare with the continued game.
        int savedMoves = c.currentGame.moves.size();
        Board savedBoard = c.getPosBoard().clone();
        int onTurn = c.getPlayerOnTurn();
        c.stopGame(true);

        // MainGameFrame.loadMatchFile reads them back through its filter and continues the match
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        // Only classes under zennenix, fbut and java may be read back; the last pattern, !*,
        // rejects every other class.
        in.setObjectInputFilter(ObjectInputFilter.Config.createFilter("zennenix.**;fbut.**;java.**;!*"));
        AgentConstants saved = (AgentConstants) in.readObject();
        Position p = (Position) in.readObject();
        Match m = (Match) in.readObject();
        in.close();
        // Fresh settings take the saved ones, then the match length and both scores come from the
        // saved position.
        AgentConstants again = settings(0);
        again.copyFrom(saved);
        again.setMatchLength(p.matchLength);
        again.setScore(-1, p.scoreGreen);
        again.setScore(1, p.scoreRed);
        assertEquals(3, again.matchLength);

        // Passing the match makes Play set keepInitial and hand the match to the controller.
        Play next = new Play(again, p, 99, m);
        BoardController c2 = next.controller;
        end = System.currentTimeMillis() + 20000;
        while (!next.human.isReadyForInput() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        assertTrue(next.human.isReadyForInput(), "the human, on turn when the match was saved, moves again");
        assertEquals(1, c2.match.syncCount(), "the saved game goes on, no new game");
        Game g = c2.currentGame;
        // The same object, not an equal copy.
        assertTrue(g == m.getGame(0), "the game of the saved match is continued");
        assertTrue(g.moves.size() >= savedMoves, "its moves are kept");
        assertTrue(savedBoard.equals(c2.getPosBoard()), "the checkers are where they were");
        assertEquals(onTurn, c2.getPlayerOnTurn());
        c2.stopGame(true);
    }

    @Test
    void aRerollTakesBackTheRollAndRollsAgain() throws Exception {
        Position start = new Position();
        start.board.initial();
        start.whosOn = -1;
        start.diceGreen = 6;
        start.diceRed = 6;
        AgentConstants settings = settings(0);
        settings.useCube = false;
        Play play = new Play(settings, start, 21);
        long end = System.currentTimeMillis() + 20000;
        while (!(play.human.isReadyForInput() && play.state == GameStateNotifier.MOVING)
                && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        BoardController c = play.controller;
        Board before = c.getBoard().clone();
        play.act(false);
        assertFalse(before.equals(c.getBoard()));

        // reRoll is called after the move: the checkers must return and new dice, both above 0, be
        // rolled.
        play.human.reRoll();

        assertTrue(before.equals(c.getBoard()), "the checkers are back");
        assertTrue(c.getFirstDice() > 0 && c.getSecondDice() > 0, "new dice are rolled");
        assertEquals(GameStateNotifier.MOVING, play.state);
        assertTrue(play.human.isReadyForInput(), "the human moves with the new roll");
        c.stopGame(true);
    }

    @Test
    void theBotsDoubleIsTakenAndTheGameCountsTwice() throws Exception {
        // 3-point match, post-Crawford: the human leads 2-1 and the bot is to roll; doubling can
        // only help the trailer, and the human takes
        AgentConstants settings = settings(3);
        // Green leads 2-1 of 3, so red trails, and the bot doubling only helps red.
        settings.setScore(-1, 2);
        settings.setScore(1, 1);
        Position start = new Position();
        start.board.initial();
        start.whosOn = 1;
        start.diceGreen = -1;
        start.diceRed = -1;
        start.crawford = false;
        Play play = new Play(settings, start, 17);
        // The human never doubles but takes any double through the accept-box branch of act.
        assertTrue(play.playUntilStopped(false, 300), "the match neither ended nor was stopped");
        BoardController c = play.controller;
        Game g = c.match.getGame(0);
        Move last = (Move) g.moves.lastElement();
        boolean doubled = false;
        boolean taken = false;
        for (int j = 0; j < g.moves.size(); j++) {
            Move m = (Move) g.moves.elementAt(j);
            doubled |= m.isDouble() && m.player == 1;
            // A double by red and an accept by green must each appear somewhere in the game.
            taken |= m.isAccept() && m.player == -1;
        }
        assertTrue(doubled, "the bot doubled");
        assertTrue(taken, "the human took");
        // A game cut by the limit is only checked for its length.
        if (!last.isWin()) {
            // the evaluation version's limit stopped the game
            assertTrue(g.moveNo() > 8);
            return;
        }
        int p = points(g, false);
        assertTrue(p >= 2, "a doubled game counts at least 2");
        // Scores add the game's points to the starting 2 and 1; a single game won by red at a cube
        // of 2 gives red 1 + 2 = 3.
        assertEquals(last.player == -1 ? 2 + p : 2, c.greenScore);
        assertEquals(last.player == 1 ? 1 + p : 1, c.redScore);
    }

    @Test
    void withManualDiceTheRollIsTheOneTheUserEnters() throws Exception {
        AgentConstants settings = settings(0);
        // With manual dice the user enters each roll in a DiceRollDialog.
        settings.useManualDice = true;
        Play play = new Play(settings, null, 1);
        try {
            DiceRollDialog[] asked = new DiceRollDialog[1];
            long end = System.currentTimeMillis() + 20000;
            // Looks for a showing dialog on the event thread every 5 ms, for up to 20 seconds.
            while (asked[0] == null && System.currentTimeMillis() < end) {
                SwingUtilities.invokeAndWait(() -> {
                    for (java.awt.Window w : java.awt.Window.getWindows()) {
                        if (w instanceof DiceRollDialog && w.isShowing()) {
                            asked[0] = (DiceRollDialog) w;
                        }
                    }
                });
                Thread.sleep(5);
            }
            assertNotNull(asked[0], "the opening roll is asked for");
            // A button's index is the die value less one: index 2 is a 3 and index 0 a 1; OK then
            // confirms the roll.
            SwingUtilities.invokeAndWait(() -> {
                DiceRollDialog.greenButtons[2].doClick(); // green 3
                DiceRollDialog.redButtons[0].doClick(); // red 1
                click(asked[0], "OK1");
            });
            end = System.currentTimeMillis() + 20000;
            while (!play.human.isReadyForInput() && System.currentTimeMillis() < end) {
                Thread.sleep(5);
            }
            assertTrue(play.human.isReadyForInput(), "green, with the higher die, moves first");
            // The controller reports red's 1 as the first die and green's 3 as the second.
            assertEquals(1, play.controller.getFirstDice());
            assertEquals(3, play.controller.getSecondDice());
        } finally {
            play.controller.stopGame(true);
        }
    }
}
