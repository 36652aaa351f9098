/*
 * A TachiAIBot variant whose createEngine sets the engine field to a new Delphi, passing the
 * constructor arguments straight to the superclass.
 */
package zennenix.play;

import zennenix.bot.tachiai.Delphi;

public final class DelphiEngineRunner extends TachiAIBot {
	public DelphiEngineRunner(String playerName, Agent brain, SkillLevel level) {
		super(playerName, brain, level);
	}

	protected final void createEngine() {
		engine = new Delphi();
	}
}
