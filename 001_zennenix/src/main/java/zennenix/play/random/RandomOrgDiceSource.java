package zennenix.play.random;

import fbut.numeric.SequenceSource;
import fbut.numeric.RandomOrgGenerator;

/** Dice source that gets it's numbers from random.org. */
public final class RandomOrgDiceSource implements SequenceSource {

  /** number of rolls. */
  private int count;

  /** initial value for generator. */
  private int seed;

  /** the actual RandomOrg Generator. */
  private RandomOrgGenerator random;

  /** constructs an instance of this source seeded with the given value. */
  public RandomOrgDiceSource(int ini) {
    // ini must be converted to byte[]
    seed = ini;
    byte[] seedArray = new byte[4];
    int i;
    // The seed bytes are taken little-endian, e.g. 0x01020304 gives 4, 3, 2, 1.
    for (i = 0; i < 4; i++) {
      seedArray[i] = (byte) ini;
      ini = ini >> 8;
    }
    random = new RandomOrgGenerator(seedArray);
    // With the no-argument constructor seed stays 0 and configure is not called.
    random.configure(true, 256);
  }

  /** constructs an instance of this source without a seed. */
  public RandomOrgDiceSource() {
    random = new RandomOrgGenerator();
  }

  @Override
  public final int next() {
    count++;
    // nextInt(6) gives 0 to 5, shifted to faces 1 to 6.
    return random.nextInt(6) + 1;
  }

  @Override
  public final String getCode() {
    return "RO";
  }

  @Override
  public final int getCallCount() {
    return count;
  }

  @Override
  public final int getSeed() {
    return seed;
  }

}
