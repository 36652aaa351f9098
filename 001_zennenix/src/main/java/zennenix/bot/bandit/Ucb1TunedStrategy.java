package zennenix.bot.bandit;

/**
 * A tuned variant of the ucb1 strategy that takes the variance
 * of the arms into account.
 * 
 * V(ni) is the bound on the variance of this machine, which is the variance
 * of the reward from the machine plus 2 ln n/ni. This can be calculated from the rewards
 * received from arm(i) and the number of times that arm has been played.
 * The policy is:
 * 
 * qi + sqrt(ln n/ni . min(1/4, V(ni)))
 * 
 * The upper bound of 1/4 fits rewards between 0 and 1.
 * 
 */
public final class Ucb1TunedStrategy implements Strategy{

	/**
	 * Defines the number of arms to use. 
	 */
	private int armCount;

	public Ucb1TunedStrategy(int armCount){
		super();
		this.armCount = armCount;
	}
	
	public int selectArm(Arm[] arms) {
		// total number of runs, sum of runs per arm
		int total = 0;
		for (int i = 0; i < armCount; i++) {
			final Arm arm = arms[i];
			total += arm.visits;
		}	
		int winner = 0;
		double best = -999;
		for (int i = 0; i < armCount; i++) {
			// ln(n)/ni is used both in the variance bound and in the bonus.
			final double livingArmsOnly = Math.log(total) / arms[i].visits;
			// Sample variance plus 2 ln n/ni; e.g. n=100, ni=10 gives 0.92 plus the variance.
			final double boundOnVariance = livingArmsOnly * 2 + arms[i].variance;
			// The cap of 0.25 is the highest variance a reward in 0..1 can have.
			final double alpha = Math.sqrt((livingArmsOnly * Math.min(0.25d, boundOnVariance)));
			final double ucb1 = arms[i].value() + alpha;
			if (ucb1 > best){
				best = ucb1;
				winner = i;
			}
		}
		return winner;
	}


	public void setArmCount(int armCount) {
		this.armCount = armCount;
	}

	public String toString() {
		return "UCB1Tuned {}";
	}

}
