package zennenix.play;

/**
 * Runnable that calls stop on the given agent with the flag captured at construction.
 */
final class StopAgentTask implements Runnable {
    private Agent2 agent;
    private boolean stopFlag;

    public StopAgentTask(BoardController owner, Agent2 agent, boolean stopFlag) {
        this.agent = agent;
        this.stopFlag = stopFlag;
    }

    @Override
    public void run() {
        agent.stop(stopFlag);
    }
}
