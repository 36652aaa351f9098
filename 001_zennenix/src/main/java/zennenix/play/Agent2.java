package zennenix.play;

import zennenix.Board;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Skeleton for Object that can play on behalf of a real player.
 */
public abstract class Agent2 implements Runnable {
    private static Logger log = LoggerFactory.getLogger("Agent");
    protected int gameState;
    protected String name;
    public Agent gc;
    public int player;
    protected GameStateNotifier gsn;
    protected boolean diceAlreadyRolled;

    /**
     * The game-state notifier is created here, so listeners can be added as soon as an agent is
     * constructed.
     */
    public Agent2(/*@nonnull*/String name) {
        this.name = name;
        gsn = new GameStateNotifier();
    }

    public void setPlayer(int p) {
        player = p;
    }

    public int getPlayer() {
        return player;
    }

    public void setGameContext(Agent gameContext) {
        this.gc = gameContext;
    }

    public Agent getGameContext() {
        return gc;
    }

    public String getName() {
        return name;
    }

    public void setName(/*@nonnull*/String name) {
        this.name = name;
    }

    /** Generic initialization method
     *  
     *  */
    public boolean init() {
        return true;
    }

    /** Test readiness
     * @return <code>true</code> when ready for a game
     */
    /*@pure*/
    public boolean isReady() {
        return true;
    }

    /** Tell Agent that a match has started */
    public boolean initNewGame() {
        return true;
    }

    /** Tell Agent to continue after stop() */
    public boolean isReady2Continue() {
        return true;
    }

    /** Generic method to release resources.
     * Should be idempotent.
     * 
     */
    public void release() {
    }

    /** Is this a non-human Agent
     * @return <code>true</code> for Bots
     */
    public boolean isBot() {
        return false;
    }

    /**
     * gameState codes 1 to 3 map to readable names; any other value is logged with its number. A
     * null comment is logged as an empty string.
     */
    protected void dumpState(/*@nullable*/String comment) {
        String state;
        switch (gameState) {
        case 1:
            state = "CHOOSE_MOVE";
            break;
        case 2:
            state = "CHOOSE_MOVE_OR_DOUBLE";
            break;
        case 3:
            state = "ACCEPT";
            break;
        default:
            state = "unknown state" + gameState;
        }
        if (comment == null) {
            comment = "";
        }
        log.info(name + " state:" + state + " " + comment);
    }

    /**
     * Agent thinks and decides to make moves
     */
    public boolean makesMoves() {
        return false;
    }

    /** stop Agent doing whatever it does.
     * 
     */
    public void stop(boolean interrupt) {
    }

    /** Tell Agent it may accept
     */
    protected abstract void accept();

    /** Ask the Agent whether it accepts a concession.
     */
    /*@pure*/
    boolean acceptConcede(int contradictCube, Board contradictBoard, int score, int verbose) {
        return false;
    }

    /** Tell the Agent to make a move and present it.
     */
    protected abstract void chooseMove(boolean rollWithDouble, boolean asPartOfActiveRound);

    /** Thread entry point; does nothing by default. */
    @Override
    public void run() {
    }

    /** Take back move(s)
     * 
     * @return whether undo was possible
     */
    public boolean undo() {
        // The default logs an error and reports that undo was not possible; canUndo returns false
        // by default, so callers that check it first never reach this.
        log.error("Should be implemented by subclass!");
        return false;
    }

    /** Whether there are moves to undo
     * 
     */
    public boolean canUndo() {
        return false;
    }

    /**
     * @param glistener The listener
     */
    public void addGameStateListener(GameStateListener glistener) {
        gsn.addListener(glistener);
    }

    /**
     * @param glistener The listener
     */
    public void removeGameStateListener(GameStateListener glistener) {
        gsn.removeListener(glistener);
    }

    /** The Agent doing the actual work; this one by default.
     */
    public Agent2 getRealAgent() {
        return this;
    }

    /** Tell Agent what kind of game this will be
     * 
     */
    public void adjustToGameInfo(AgentConstants gameInfo) {
    }

}
