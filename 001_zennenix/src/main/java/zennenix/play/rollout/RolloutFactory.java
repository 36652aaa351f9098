package zennenix.play.rollout;

import zennenix.Position;
import zennenix.play.RankedMove;

import org.jdom2.Element;

/**
 * Chooses between the RolloutJob3 and RolloutJob2 rollout implementations for every creation path.
 */
public final class RolloutFactory {
	
	
	/**
	 * Always true here, so every job is a RolloutJob3.
	 */
	private static boolean useRollouts = true;
	
	
	/**
	 * Creates a rollout job for the position.
	 * 
	 * @param pos
	 * @param config
	 * @return
	 */
	public static RolloutJob2 createJob(final Position pos, RolloutConfig config) {
		if (useRollouts ) {
			return new RolloutJob3(pos,config);			
		} else {
			return new RolloutJob2(pos,config);
		}
	}
	
	
	/**
	 * Creates a rollout job for pre-ranked moves.
	 * 
	 * @param pos
	 * @param config
	 * @param antiMoves
	 * @return
	 */
	static RolloutJob2 createJobWithMoves(final Position pos, RolloutConfig config, RankedMove[] antiMoves) {
		if (useRollouts ) {
			return new RolloutJob3(pos,config,antiMoves);			
		} else {
			return new RolloutJob2(pos,config,antiMoves);
		}
	}
	
	
	public static RolloutJob2 createJobFromElement(final Element e) {
		if (useRollouts ) {
			return new RolloutJob3(e);			
		} else {
			return new RolloutJob2(e);
		}
	}
	
}
