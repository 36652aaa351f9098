package zennenix.bot.bandit;

/**
 * Selects the arm to play next.
 */
public interface Strategy {

	/**
	 * Select next arm
	 * @param arms
	 * @return arm index
	 */
	int selectArm(Arm[] arms);
	
	/**
	 * Set the number of arms.
	 * @param armCount
	 */
	void setArmCount(int armCount);
	
	
}
