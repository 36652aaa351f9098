/*
 * Serializable holder for a 624-word state array, its index and the two-entry mag01 table; seeding
 * keeps the low 32 bits of the seed and sets each later word to 69069 times the previous one in
 * int arithmetic.
 */
package fbut.numeric;

import java.io.Serializable;

/**
 * Provides the current state of the MersenneTwister generator
 * 
 * 
 */
public final class MersenneState implements Serializable {
	public int[] state;

	public int index;

	public int[] mag01;

	public MersenneState() {
		seed(4357);
	}

	public MersenneState(long seed) {
		this.seed(seed);
	}

	public final void seed(long seed) {
		state = new int[624];
		state[0] = (int) seed;

		// The loop leaves index at 624.
		for (index = 1; index < 624; index++) {
			state[index] = 69069 * state[index - 1];
		}

		mag01 = new int[2];
		mag01[0] = 0;
		mag01[1] = 0x9908B0DF;
	}
}
