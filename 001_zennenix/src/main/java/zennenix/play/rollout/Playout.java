package zennenix.play.rollout;

import zennenix.Roll;

import fbut.numeric.SeededGenerator;

/**
 * The dice of one rollout candidate or one bandit arm: a seeded stream of rolls, played game after
 * game. In DEFAULT_MODE the first stratificationDepth - 1 rolls of each game are stratified: game g
 * takes roll (startRoll + g) mod 36 first, then ((startRoll + g) / 36) mod 36, so 36 games see every
 * first roll once and 1296 games every pair of first rolls. Later rolls come from the generator.
 */
public final class Playout {

	/** every roll comes from the generator */
	public static final int RANDOM_MODE = 0;

	/** the first rolls of a game are stratified */
	public static final int DEFAULT_MODE = 1;

	/** the random dice (1..6); reseeded per game by the rollout */
	public final SeededGenerator generator;

	/** RANDOM_MODE or DEFAULT_MODE */
	public int mode = DEFAULT_MODE;

	/** 1: no stratified roll, 2: the first roll of a game, 3: the first two rolls */
	public int stratificationDepth = 2;

	/** offset into the 36 rolls for the stratified rolls */
	public int startRoll;

	/** the number of moves a playout is meant to take; the caller ends the playout */
	public int length;

	/** the rolls taken in the current game; set to 0 to start the next game */
	public int rollCount;

	/** the games started so far, minus one */
	private int games = -1;

	/**
	 * a playout seeded from the clock
	 */
	public Playout() {
		generator = new SeededGenerator();
	}

	/**
	 * a playout with a fixed seed
	 */
	public Playout(int seed) {
		generator = new SeededGenerator(seed);
	}

	/**
	 * starts the stratification again with the first game
	 */
	public void initialize() {
		// The next game gets games 0 and takes stratum startRoll again.
		rollCount = 0;
		games = -1;
	}

	/**
	 * puts the next roll of the current game into roll
	 */
	public void nextRoll(Roll roll) {
		// Games counts from -1, so the first roll of the first game makes it 0.
		if (rollCount == 0) {
			games++;
		}
		// With depth 2, only roll 0 of a game is stratified; with depth 3, rolls 0 and 1.
		if (mode == DEFAULT_MODE && rollCount < stratificationDepth - 1) {
			int stratum = startRoll + games;
			// Roll k of the game uses base-36 digit k of startRoll + games. With startRoll 0, game
			// 40 gives 4, then 1.
			for (int i = 0; i < rollCount; i++) {
				stratum /= 36;
			}
			stratum %= 36;
			// Stratum 0..35 covers all 36 ordered rolls. Stratum 4 gives green 5 and red 1.
			roll.green = stratum % 6 + 1;
			roll.red = stratum / 6 + 1;
		} else {
			roll.green = generator.nextInt();
			roll.red = generator.nextInt();
		}
		rollCount++;
	}
}
