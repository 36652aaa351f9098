package zennenix.play.random;

import fbut.numeric.SequenceSource;
import fbut.numeric.MersenneState;
import fbut.numeric.Seedable;

/**
 * Dice source based an a modified Mersenne Twister. The drawback of the implementation used is that
 * it can only generate Integers in the range 0 up to 0x7FFFFFFF. That leads to problems with the
 * limited period of range for a random number produced by a mod 6 division. The implementation used
 * here throws the result away and generates a new one for values higher then this maximum multiple
 * of 6.
 */
public final class MersenneTwisterDiceSource implements SequenceSource, Seedable {

  /** Increments for each new generator so that there will be no same dice number sequences if no
   * seed was given. */
  private static int seedCount = 0;

  /** generator used. */
  private MersenneState generator;

  /** counts each dice access. */
  private int count;

  /** seed with used, if used as DiceHelper. */
  private int seed;

  /** Constructs this with a given seed. For the same seed the same dice will be returned. To be
   * sure to get different results for different instances each instance uses a different seed when
   * they are constructed without a seed. */
  public MersenneTwisterDiceSource(int ini) {
    initialize(ini);
  }

  /** Constructs this that each instance uses an individual seed, so there is no chance to generate
   * two sequences from different instances with the same dice sequences. */
  public MersenneTwisterDiceSource() {
    // The per-instance counter keeps two sources created in the same millisecond from sharing a
    // seed.
    int ini = (int) System.currentTimeMillis() + ++seedCount;
    initialize(ini);
  }

  /** initialize the source with the given numeric seed. */
  private void initialize(int ini) {
    seed = ini;
    generator = new MersenneState(ini);
  }

  @Override
  public final int next() {
    count++;
    MersenneState mt = generator;
    int value;
    int res;
    do {
      // regenerate the state block when all 624 words are used up
      if (mt.index >= 624) {
        int k;
        for (k = 0; k < 227; k++) {
          int y = mt.state[k] & 0x80000000 | mt.state[k + 1] & 0x7fffffff;
          mt.state[k] = mt.state[k + 397] ^ y >>> 1 ^ mt.mag01[y & 1];
        }
        for (; k < 623; k++) {
          int y = mt.state[k] & 0x80000000 | mt.state[k + 1] & 0x7fffffff;
          mt.state[k] = mt.state[k - 227] ^ y >>> 1 ^ mt.mag01[y & 1];
        }
        int y = mt.state[623] & 0x80000000 | mt.state[0] & 0x7fffffff;
        mt.state[623] = mt.state[396] ^ y >>> 1 ^ mt.mag01[y & 1];
        mt.index = 0;
      }
      int y = mt.state[mt.index++];
      y ^= y >>> 11;
      y ^= y << 7 & 0x9d2c5680;
      y ^= y << 15 & 0xefc60000;
      y ^= y >>> 18;
      // The shift keeps 31 bits, so value is never negative.
      value = y >>> 1;
      res = value % 6;
      // values of the incomplete last block of six overflow here and are drawn again
    } while (value - res + 5 < 0);
    return res + 1;
  }

  @Override
  public final String getCode() {
    return "MT";
  }

  @Override
  public final int getCallCount() {
    return count;
  }

  @Override
  public final int getSeed() {
    return seed;
  }

  @Override
  public final void setSeed(int value) {
    seed = value;
    // Reseeding also restarts the roll counter.
    count = 0;
    generator.seed(seed);
  }
}
