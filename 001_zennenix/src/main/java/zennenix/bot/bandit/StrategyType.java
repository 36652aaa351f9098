package zennenix.bot.bandit;

/**
 * Defines the strategy types.
 * 
 */
public enum StrategyType {

	/**
	 * Use Softmax selection
	 */
	SOFTMAX,
	
	/**
	 * Use UCB 1 strategy
	 */
	UCB1,
	
	/**
	 * UCB 1 tuned
	 */
	UCB1Tuned
}
