/*
 * An expert-level TachiAIBot whose engine comes from BenchmarkFactory and which never doubles or
 * accepts; it hands back a separate Agent2 through getRealAgent.
 */
package zennenix.play;

import zennenix.ConfigStore;
import zennenix.bot.tachiai.BenchmarkFactory;

public final class BotWorker extends TachiAIBot {

    private Agent2 realAgent;

    public BotWorker (String owner, Agent agent, Agent2 realAgent) {
        super(owner, agent, SkillLevel.EXPERT);
        this.realAgent = realAgent;
        // The Jacoby setting is read from the configuration store under the keys shown.
        setJacoby(ConfigStore.getBoolean("bebop", "usedByEval"));
    }

    @Override
	protected final void createEngine () {
        engine = BenchmarkFactory.createExpertBot();
    }

    @Override
	public final Agent2 getRealAgent () {
        return realAgent;
    }

    @Override
	protected final boolean shouldDouble () {
        return false;
    }

    @Override
	protected final boolean shouldAccept () {
        return false;
    }

    @Override
	public final RankedMove[] makeMove () {
        return super.makeMove();
    }

}
