package zennenix.bot.bandit;

/**
 * The Upper Confidence Bound strategy.
 * 
 * The term is:
 * 
 * ucb1 = qj + sqrt(2 * log(sum(n(q)) / nj)
 * 
 * where nj is the number of times this arm has been visited and 
 * sum = sum(i=1..K, ni).
 * 
 */
public final class Ucb1Strategy implements Strategy {
	
	/**
	 * Defines the number of arms to use. 
	 */
	private int armCount;

	public Ucb1Strategy(int armCount){
		super();
		this.armCount = armCount;
	}

	public int selectArm(Arm[] arms) {
		// total number of runs, sum of runs per arm
		int total = 0;
		// Only the active arms add to the total number of visits.
		for (int i = 0; i < armCount; i++) {
			final Arm arm = arms[i];
			total += arm.visits;
		}	
		int winner = 0;
		// -999 lies below any possible score, so some arm is always picked.
		double best = -999;
		for (int i = 0; i < armCount; i++) {
			final Arm arm = arms[i];
			// Exploration bonus sqrt(2 ln n / nj); e.g. n=100, nj=10 gives about 0.96. Visits
			// start at 1, so there is no division by zero.
			final double alpha = Math.sqrt((2 * Math.log(total) / arm.visits));
			final double ubc1 = arms[i].value() + alpha;
			if (ubc1 > best){
				best = ubc1;
				winner = i;
			}
		}
		return winner;
	}


	public void setArmCount(int armCount) {
		this.armCount = armCount;
	}

	public String toString() {
		return "UCB1 {}";
	}

}
