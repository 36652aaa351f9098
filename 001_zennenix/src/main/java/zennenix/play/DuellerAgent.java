/*
 * Wraps a bot from BenchmarkFactory so that a dueller can ask it for moves and cube decisions. The
 * bot reads board, roll, scores and match state back through the Agent methods here, which take
 * them from the DuellerState given to the constructor. Answers to the dueller are returned as 1 or
 * 0 rather than as booleans.
 */
package zennenix.play;

import zennenix.Board;
import zennenix.Move;
import zennenix.Roll;
import zennenix.bot.tachiai.BenchmarkFactory;
import zennenix.cube.GameState;
import zennenix.dueller.DuellerState;

import javax.swing.JFrame;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class handles and uses a 'Dueller'-Agent.
 */
public final class DuellerAgent
        implements Agent {

    /**
     * Passed to the bot's setJacoby for every new agent.
     */
    private static boolean useCubeDefault = true;

    private TachiAIBot agent;
    private Move chosenMove;
    private DuellerState dueller;

    /**
     * The bot is created at EXPERT level with the factory's default type and is set to play as
     * player 1.
     */
    public DuellerAgent(final DuellerState ds) {
        dueller = ds;
        PlayerType botType = BenchmarkFactory.defaultType();
        agent = BenchmarkFactory.create("DuellerBot", botType, 
                this, SkillLevel.EXPERT);
        log.info("Dueller uses:" + botType.code);
        agent.setVerbosity(1);
        agent.setJacoby(useCubeDefault);
        agent.setPlayer(1);
    }

    /**
     * makeMove has to report through moveChoosen before it returns; otherwise this returns the
     * previous move, or null before the first one.
     */
    public final Move getChosenMove() {
        Move m = null;

        // Ask bot; it reports back through moveChoosen().
        agent.makeMove();
        m = this.chosenMove;
        return m;
    }

    /**
     * 1 when the bot wants to double, otherwise 0.
     */
    public final int wantsDouble() {
        if (agent.shouldDouble()) {
            return 1;
        } else {
            return 0;
        }
    }

    public final int wantsAccept() {
        if (agent.shouldAccept()) {
            return 1;
        } else {
            return 0;
        }
    }

    /** Called when the bot has chosen a move. */
    @Override
    public final void moveChoosen(final Agent2 theAgent, final Move m) {
        // Callback from the bot; the stored move is what getChosenMove returns.
        chosenMove = m;
    }

    ///////////////////////////////////////
    // dueller access to game state.
    ///////////////////////////////////
    @Override
    public final Board getBoard() {
        return dueller.board;
    }

    @Override
    public final boolean useCube() {
        return dueller.greenMayDouble;
    }

    @Override
    public final boolean useCrawford() {
        return dueller.redMayDouble;
    }

    @Override
    public final boolean useJacoby() {
        return dueller.cubeAvailable;
    }

    @Override
    public final void getDice(final int player) {
        // Only records in the shared roll which player is to roll; no dice are drawn here.
        dueller.roll.player = player;
    }

    @Override
    public final Roll getRoll() {
        return dueller.roll;
    }

    @Override
    public final boolean isCrawford() {
        return dueller.crawford;
    }

    @Override
    public final int getMatchLength() {
        return dueller.matchLength;
    }

    @Override
    public final int getRedScore() {
        return dueller.redScore;
    }

    @Override
    public final int getGreenScore() {
        return dueller.greenScore;
    }

    @Override
    public final GameState getGameState() {
        GameState rc;

        // Crawford is checked first, so it wins when postCrawford is also set; with neither flag
        // set the result is PRE_CRAWFORD.
        if (dueller.crawford) {
            rc = GameState.CRAWFORD_GAME;
        } else if (dueller.postCrawford) {
            rc = GameState.POST_CRAWFORD;
        } else {
            rc = GameState.PRE_CRAWFORD;
        }
        return rc;
    }

    // ------ d u e l l e r   b o t   s t u f f -------
    public final void sendCommand(final String cmd) {
        // "h" selects evaluation depth 3 and any other command depth 2; a null command throws.
        if (cmd.equals("h")) {
            agent.setEvalDepth(3);
        } else {
            agent.setEvalDepth(2);
        }
    }

    @Override
    public final void setComment(String comment) {
    }

    @Override
    public final JFrame getFrame() {
        final String msg = "Methode getFrame() noch nicht implementiert.";
        log.error(msg);
        throw new UnsupportedOperationException(msg);
    }

    @Override
    public final boolean wantsToConcede(final Agent2 theAgent, final int points) {
        // This agent never offers to concede.
        return false;
    }

    @Override
    public final void refresh() {
        final String msg = "Methode refresh() noch nicht implementiert.";
        log.error(msg);
        throw new UnsupportedOperationException(msg);
    }

    @Override
    public final Agent2 getOtherAgent(
            final Agent2 aBot) {
        final String msg = "Methode getOtherAgent() noch nicht implementiert.";
        log.error(msg);
        throw new UnsupportedOperationException(msg);
    }

    @Override
    public final void doubles(final Agent2 theAgent) {
        final String msg = "Methode doubles() noch nicht implementiert.";
        log.error(msg);
        throw new UnsupportedOperationException(msg);
    }

    @Override
    public final void accept(final Agent2 theAgent) {
        final String msg = "Methode accept() noch nicht implementiert.";
        log.error(msg);
        throw new UnsupportedOperationException(msg);
    }

    @Override
    public final void resign(final Agent2 theAgent) {
        final String msg = "Methode resign() noch nicht implementiert.";
        log.error(msg);
        throw new UnsupportedOperationException(msg);

    }

    public final int acceptsConcede(final int _points) {
        int rc = 0;
        // Uses the absolute value of the points, so their sign is ignored, together with the
        // current board and the green and red values of the shared roll.
        if (agent.acceptConcede(Math.abs(_points), 
                dueller.board, dueller.roll.green, dueller.roll.red)) {
            rc = 1;
        }

        return rc;
    }

    @Override
    public final Agent2 getRedAgent() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public final Agent2 getGreenAgent() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    private static Logger log = LoggerFactory.getLogger("DBot");
}
